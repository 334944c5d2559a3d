// Stand-in server: a failed call, answered as {"code":code,"msg":msg,"data":""}.
package com.priderio.stub;

public class ApiError extends RuntimeException {
    final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
