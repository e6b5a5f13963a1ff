/*
 * Shared base for the login fragments. After the view is created, it wires an optional btn_kefu
 * button that opens a WvPageListDialog on SdkPlatformImpl.initConfig.service_center. It also
 * caches the host activity as loginImpl when that host is a YYXXLoginActivity, which subclasses
 * use for switchFragment and finish calls.
 */
package cn.evmevex.commsdk.merge.platform.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.platform.view.YYXXLoginActivity;
import cn.evmevex.commsdk.merge.platform.view.dialog.WvPageListDialog;
import cn.evmevex.commsdk.merge.platform.view.impl.SdkPlatformImpl;

public class BaseFragment extends Fragment implements View.OnClickListener {

    private ImageButton btn_kefu;
    public YYXXLoginActivity loginImpl;

    @Override
    public void onClick(View view) {
        // Subclasses call super.onClick first, so this check runs for every click they handle. The
        // dialog opens only when service_center is non-empty; otherwise the click does nothing.
        if (view.getId() == ResourceUtil.getId(getActivity(), "btn_kefu")) {
            if (!TextUtils.isEmpty(SdkPlatformImpl.initConfig.service_center)) {
                WvPageListDialog wvPageListDialog = new WvPageListDialog(getActivity(), ResourceUtil.getStyleId(getActivity(), "yyxx_ui_base_dialog"), SdkPlatformImpl.initConfig.service_center);
                wvPageListDialog.show();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A layout may lack btn_kefu, hence the null check. When isShowKf is false, the button is
        // still wired but hidden.
        btn_kefu = view.findViewById(ResourceUtil.getId(getActivity(), "btn_kefu"));
        if (btn_kefu != null) {
            btn_kefu.setOnClickListener(this);
            if (!SdkPlatformImpl.initConfig.isShowKf) {
                btn_kefu.setVisibility(View.GONE);
            }
        }
        // If the host is any other activity, loginImpl keeps its previous value, which starts as
        // null.
        if (getActivity() instanceof YYXXLoginActivity){
            loginImpl= (YYXXLoginActivity) getActivity();
        }
    }
}
