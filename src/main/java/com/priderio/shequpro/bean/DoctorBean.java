package com.priderio.shequpro.bean;

import java.io.Serializable;

/**
 * 医生身份（employeeList 中的 doctor）；只看是否为空
 */
public class DoctorBean implements Serializable {
}
