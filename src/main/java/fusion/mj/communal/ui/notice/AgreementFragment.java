/*
 * Consent screen with a title and description, links that open the user agreement or privacy page
 * in NoticeActivity, and accept and refuse buttons. Accepting stores the flag "agreen_protocol" in
 * the "fusion_config" preferences, closes the screen and broadcasts "cn.game.sdk.init". Refusing
 * depends on is_login: 0 goes on the same way without storing the flag, any other value only asks
 * again.
 */
package fusion.mj.communal.ui.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.ui.base.BaseFragment;
import fusion.mj.communal.utils.various.ResUtils;

import java.util.Locale;

public class AgreementFragment extends BaseFragment implements View.OnClickListener {
    private String desc;
    private String title;
    private String user_agreement;
    private String privacy;
    private int is_login;

    TextView tv_desc;
    TextView tv_title;
    TextView tv_user_agreement;
    TextView tv_privacy;

    Button btn_ok;
    Button btn_cancle;

    /**
     * Arguments go into a Bundle, which outlives a re-created fragment; the keys must match those
     * read in getExtraParams.
     */
    public static AgreementFragment build(String desc, String title, String user_agreement, String privacy, int is_login) {
        Bundle bundle = new Bundle();
        AgreementFragment fragment = new AgreementFragment();
        bundle.putString("desc", desc);
        bundle.putString("title", title);
        bundle.putString("user_agreement", user_agreement);
        bundle.putString("privacy", privacy);
        bundle.putInt("is_login", is_login);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void getExtraParams() {
        // getArguments is only filled when the fragment comes from build, so a fragment made
        // another way fails here.
        desc = getArguments().getString("desc");
        title = getArguments().getString("title");
        user_agreement = getArguments().getString("user_agreement");
        privacy = getArguments().getString("privacy");
        is_login = getArguments().getInt("is_login");

        if (TextUtils.isEmpty(desc)) {
            //详情为空，就finish
            finishFragment();
        }
    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name at run time; if base_help is missing from the app, ResUtils
        // gives 0 and inflation throws.
        return inflater.inflate(ResUtils.getInstance().getLayoutResByName("base_help"), null);
    }

    @Override
    protected void findViewById() {
        // Each view is looked up by name in base_help, so the layout must use exactly these ids.
        tv_desc = findViewById(ResUtils.getInstance().getIdResByName("tv_desc"));
        tv_title = findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
        tv_privacy = findViewById(ResUtils.getInstance().getIdResByName("tv_privacy"));
        tv_user_agreement = findViewById(ResUtils.getInstance().getIdResByName("tv_user_agreement"));
        btn_ok = findViewById(ResUtils.getInstance().getIdResByName("btn_ok"));
        btn_cancle = findViewById(ResUtils.getInstance().getIdResByName("btn_cancle"));
    }

    @Override
    protected void setListener() {
        // One listener serves all four views; onClick tells them apart by comparing the view with
        // each field.
        tv_privacy.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        tv_desc.setText(desc);
        tv_title.setText(title);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells whoever offers the back key that it was handled, so back never
        // closes this screen.
        return true;
    }

    @Override
    public void onClick(View v) {
        if(v == btn_cancle){
            if(is_login == 0) {
                finishFragment();
                Intent intent = new Intent();
                intent.setAction("cn.game.sdk.init");
                getActivity().sendBroadcast(intent);
            } else {
                // Both dialog buttons have no listener, so either one only closes the dialog and
                // the fragment stays open; title is formatted into the question.
                new AlertDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage(String.format(Locale.CHINA, "您确定拒绝%s吗?拒绝无法进入游戏...", title))
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", null)
                        .show();
            }
        }else if(v == btn_ok){
            // apply writes the flag in the background; the key must be spelled the same wherever
            // the agreement is checked.
            getActivity().getSharedPreferences("fusion_config", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("agreen_protocol", true)
                    .apply();

            finishFragment();
            Intent intent = new Intent();
            intent.setAction("cn.game.sdk.init");
            getActivity().sendBroadcast(intent);
        }else if(v == tv_privacy){
            // Both links open NoticeActivity with type 2 and differ only in the url passed.
            Intent intent = new Intent(getContext(), NoticeActivity.class);
            intent.putExtra("url", privacy);
            intent.putExtra("type", 2);
            getContext().startActivity(intent);
        }else if(v == tv_user_agreement){
            Intent intent = new Intent(getContext(), NoticeActivity.class);
            intent.putExtra("url", user_agreement);
            intent.putExtra("type", 2);
            getContext().startActivity(intent);
        }
    }
}
