/*
 * Chat input panel with three actions: pick an image from the gallery, take a photo, or start a
 * video. Each click records the requested action in isVideo and TYPE, then asks for permissions
 * through PermissionUtils. When PermissionUtils reports success, permissionSuccess reads those
 * fields and launches either the system content picker or the chat kit's camera. Picked images
 * come back through onActivityResult and camera shots through a static callback, and both are sent
 * on the chat layout as image messages. The video action is handed to the listener supplied by the
 * owner.
 */
package com.priderio.shequpro.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priderio.shequpro.R;
import com.priderio.shequpro.utils.PermissionUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.io.File;

public class ChatCustomInputFragment extends BaseInputFragment implements PermissionUtils.IPermissionFinish {
    private View view;
    private String TAG = "ChatCustomInputFragment";
    private RelativeLayout rl_send_img,rl_take_photo,rl_video;
    public static final int REQUEST_CODE_FILE = 1011;
    /**
     * Request code that ties the gallery picker's result to onActivityResult.
     */
    public static final int REQUEST_CODE_PHOTO = 1012;

    /**
     * Chooses what permissionSuccess launches: 0 opens the gallery picker and 1 the camera; it is
     * read only when isVideo is false.
     */
    private int TYPE = 0;

    private MyOnItemClickListener myOnItemClickListener;
    /**
     * Used only for the video permission request, separate from the PermissionUtils.REQUEST_CODE
     * that the image actions use.
     */
    private int PERMISSION_REQUEST_CODE = 600;

    /**
     * Set by every click before permission is requested; when it is true, permissionSuccess
     * launches nothing.
     */
    private boolean isVideo = false;

    /**
     * Used when the system recreates the fragment; without the owner's listener the video action
     * is not forwarded.
     */
    public ChatCustomInputFragment(){
    }

    /**
     * The owner's listener receives a video click as onMyItemClick(view, 0).
     */
    public ChatCustomInputFragment(MyOnItemClickListener myOnItemClickListener){
        this.myOnItemClickListener = myOnItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_custom_input, container,false);
        rl_send_img = view.findViewById(R.id.rl_send_img);
        rl_take_photo = view.findViewById(R.id.rl_take_photo);
        rl_video = view.findViewById(R.id.rl_video);


        doBusiness();
        return view;
    }

    protected PermissionUtils permissionUtils;

    private void doBusiness(){
        // Bound to the hosting activity and reporting back through IPermissionFinish; it must
        // exist before any click handler runs, which is why it is created before the listeners are
        // set.
        permissionUtils = new PermissionUtils(getActivity());
        permissionUtils.registerPermissionListener(this);

        rl_send_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideo = false;

                TYPE = 0;
                String[] permissions = {PermissionUtils.WRITE_EXTERNAL, PermissionUtils.CAMERA};
                permissionUtils.askActivityPermission(permissions,PermissionUtils.REQUEST_CODE);
            }
        });

        rl_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideo = false;

                TYPE = 1;
                String[] permissions = {PermissionUtils.WRITE_EXTERNAL, PermissionUtils.CAMERA};
                permissionUtils.askActivityPermission(permissions,PermissionUtils.REQUEST_CODE);

            }
        });

        rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideo = true;
                String[] permissions = {PermissionUtils.CAMERA, PermissionUtils.AUDIO};
                permissionUtils.askActivityPermission(permissions,PERMISSION_REQUEST_CODE);

                // The video action is forwarded only if camera and audio permission are held when
                // this check runs; because permissionSuccess ignores video, a grant given in
                // answer to the request does not forward the click on its own.
                if( permissionUtils.checkPermission(permissions)){
                    if( myOnItemClickListener != null ){
                        myOnItemClickListener.onMyItemClick(v,0);
                    }
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionUtils work out the outcome and call
        // permissionSuccess.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery result is handled here, since camera shots arrive through the static
        // callback; any result code other than RESULT_OK, such as the user backing out, drops the
        // result.
        if (requestCode == REQUEST_CODE_PHOTO) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                Uri uri = data.getData();
                Log.e("URL",uri.toString());
                // Builds an image message from the content Uri; sending is skipped when no chat
                // layout is attached.
                MessageInfo info = MessageInfoUtil.buildImageMessage(uri, true);

                if (getChatLayout() != null) {
                    getChatLayout().sendMessage(info, false);
                    getChatLayout().getInputLayout().hideSoftInput();
                }
            }
        }
    }

    /**
     * Runs after the requested permissions are granted and acts on the choice stored by the most
     * recent click.
     */
    @Override
    public void permissionSuccess() {
        if( !isVideo ) {
            if (TYPE == 0) {

                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(openAlbumIntent, REQUEST_CODE_PHOTO);

            } else {

                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // 257: capture-only camera mode
                intent.putExtra("camera_type", 257);
                // The callback is a static field on CameraActivity, so the last fragment to set it
                // receives the result. It must be assigned before the activity starts, and it
                // clears itself once called.
                CameraActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        CameraActivity.mCallBack = null;
                        // The camera hands back a file path, which is wrapped in a file Uri and
                        // sent the same way as a gallery image.
                        MessageInfo info = MessageInfoUtil
                            .buildImageMessage(Uri.fromFile(new File(data.toString())), true);
                        if (getChatLayout() != null) {
                            getChatLayout().sendMessage(info, false);
                            getChatLayout().getInputLayout().hideSoftInput();
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        CameraActivity.mCallBack = null;
                    }
                };
                // Started without a request code, because the result comes back through mCallBack
                // rather than onActivityResult.
                getActivity().startActivity(intent);
            }

        }
    }

}
