package org.teltevik.mypage;

import org.teltevik.mypage.sub.BaseActivity;

/**
 * 권한 확인/요청 (ApiCompat.checkSelfPermission, ApiCompat.requestPermissions)
 **/
public class PermissionRequest extends BaseActivity {
}
