/*
 * Lists the phone-lock password choices (none, PIN, pattern and four custom styles) and ticks the
 * one saved under PWD_TYPE each time the fragment resumes. Tapping a row starts
 * ActivityPasswordSetting with the requested type, or, for a custom row while no password is set,
 * opens the photo selector for that style. A PasswordUpdateEvent from EventBus persists the new
 * type. EventBus registration spans onCreate to onDestroy, longer than the view bindings, so the
 * event handler checks views for null. A global-layout listener added in onCreateView and removed
 * in onDestroyView aligns the left edges of the last custom row and the none row.
 */
package com.brinedor.lock.screen.activitys.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityPasswordSetting;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.custom.CustomPassword;
import com.brinedor.lock.screen.locker.custom.CustomPasswordManager;
import com.brinedor.lock.screen.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件描述：密码页面
 */
public class PasswordFragment extends Fragment {


    private String logTag = PasswordFragment.class.getName();

    /**
     * Set by refreshSelectedIndicator on each resume; onClick reads it and so depends on onResume
     * having run first.
     */
    private String pwdType;

    private Unbinder unbinder;

    @BindView(R.id.password_none)
    RelativeLayout passwordNone;
    @BindView(R.id.password_digital)
    RelativeLayout passwordDigital;
    @BindView(R.id.password_pattern)
    RelativeLayout passwordPattern;
    @BindView(R.id.password_pattern_shapeiv)
    ImageView passwordPatternImageView;
    @BindView(R.id.diy_password1)
    RelativeLayout diyPassword1;
    @BindView(R.id.diy_password2)
    RelativeLayout diyPassword2;
    @BindView(R.id.diy_password3)
    RelativeLayout diyPassword3;
    @BindView(R.id.diy_password4)
    RelativeLayout diyPassword4;

    @BindView(R.id.password_none_showimage)
    ImageView passwordNoneShowimage;
    @BindView(R.id.password_digital_showimage)
    ImageView passwordDigitalShowimage;
    @BindView(R.id.password_pattern_showimage)
    ImageView passwordPatternShowimage;
    @BindView(R.id.diy_password1_showimage)
    ImageView diyPassword1Showimage;
    @BindView(R.id.diy_password2_showimage)
    ImageView diyPassword2Showimage;
    @BindView(R.id.diy_password3_showimage)
    ImageView diyPassword3Showimage;
    @BindView(R.id.diy_password4_showimage)
    ImageView diyPassword4Showimage;
    @BindView(R.id.password_diy_tv)
    TextView passwordDiyTextView;

    /**
     * Loaded once in onCreate; onClick reads indexes 0 to 3, so the list must hold at least four
     * entries.
     */
    private ArrayList<CustomPassword> customPasswords = null;

    /**
     * Kept so onDestroyView can remove exactly this listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener marginListener;

    public static PasswordFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("tag", "PasswordFragment");
        PasswordFragment fragment = new PasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Waits for a layout pass so that passwordPatternImageView.getWidth() has a measured value.
     * The listener stays registered until onDestroyView and recomputes when the margin changes.
     */
    private void adjustLayoutMargins() {
        passwordPatternShowimage.getViewTreeObserver().addOnGlobalLayoutListener(marginListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override

            public void onGlobalLayout() {
                // Example: screen width 1080 and dip2px returning 60 give realWidth 1020 and space
                // 170 by integer division; with a pattern image 100 wide the margin is 170 - 50 =
                // 120.
                int screenWidth = PhoneCommonUtils.getScreenWidth(getContext());
                int margin = 20;
                int realWidth = screenWidth - PhoneCommonUtils.dip2px(getContext(), margin);
                int space = (realWidth / 6);
                // New params request another layout pass: set them only when the margin changes,
                // or every pass would start the next one.
                if (((LinearLayout.LayoutParams) diyPassword4.getLayoutParams()).leftMargin == space - passwordPatternImageView.getWidth() / 2) {
                    return;
                }

                // The titles get full width and the rows wrap their content, and each params
                // object is shared by two views, so the title and row end up with the same left
                // margin.
                LinearLayout.LayoutParams showimageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                showimageLayoutParams.setMargins(space - passwordPatternImageView.getWidth() / 2, 0, 0, 0);
                passwordDiyTextView.setLayoutParams(showimageLayoutParams);

                LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                thumbnailLayoutParams.setMargins(space - passwordPatternImageView.getWidth() / 2, 0, 0, 0);

                diyPassword4.setLayoutParams(thumbnailLayoutParams);

                passwordNoneTitle.setLayoutParams(showimageLayoutParams);
                passwordNone.setLayoutParams(thumbnailLayoutParams);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.v(logTag, logTag + "  onCreate");
        super.onCreate(savedInstanceState);

        // Read before any view exists, so onClick can index the list without reloading it.
        customPasswords = CustomPasswordManager.getInstance().getCustomPasswords();

        // Registered here and unregistered in onDestroy, so events also arrive while the view is
        // destroyed and its fields are null.
        EventBus.getDefault().register(this);
    }

    @BindView(R.id.password_none_title)
    TextView passwordNoneTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.v(logTag, logTag + "  onCreateView");
        View rootView = inflater.inflate(R.layout.view_password_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Added before the view is attached; the listener first fires on the first layout pass.
        adjustLayoutMargins();

        return rootView;
    }

    /**
     * Clears every tick, then shows one according to PWD_TYPE, which defaults to none when unset.
     * Any other stored type, including PWD_TYPE_THEME, leaves nothing ticked.
     */
    private void refreshSelectedIndicator() {
        resetShowImages();

        pwdType = PreferencesUtils.getString("PWD_TYPE", "PWD_TYPE_NONE", getActivity());

        if (pwdType.equals("PWD_TYPE_NONE")) {
            passwordNoneShowimage.setVisibility(View.VISIBLE);
        } else if (pwdType.equals("PWD_TYPE_PIN")) {
            passwordDigitalShowimage.setVisibility(View.VISIBLE);
        } else if (pwdType.equals("PWD_TYPE_PATTERN")) {
            passwordPatternShowimage.setVisibility(View.VISIBLE);
        } else if (pwdType.equals("PWD_TYPE_CUSTOM")) {

            int diyMode = PreferencesUtils.getInt(getContext(), "diy_password_mode", 0);

            // Modes map 3, 4, 5 and 6 to custom rows 3, 4, 2 and 1; any other mode, including the
            // default 0, ticks nothing.
            switch (diyMode) {
                case 3:
                    diyPassword3Showimage.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    diyPassword4Showimage.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    diyPassword2Showimage.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    diyPassword1Showimage.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    @OnClick({R.id.password_none, R.id.password_pattern, R.id.password_digital, R.id.diy_password1, R.id.diy_password2,
            R.id.diy_password3, R.id.diy_password4})
    public void onClick(View view) {
        // The none row opens settings only when another type is active, while PIN and pattern
        // always open it. A custom row opens the photo selector while no password is set,
        // otherwise settings with its CustomPassword as a Serializable extra.
        switch (view.getId()) {
            case R.id.password_none:
                if (!pwdType.equals("PWD_TYPE_NONE")) {
                    Intent intent = new Intent(getActivity(), ActivityPasswordSetting.class);
                    intent.putExtra("RE_PWD_TYPE", "PWD_TYPE_NONE");
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.password_digital:
                Intent intent = new Intent(getActivity(), ActivityPasswordSetting.class);
                intent.putExtra("RE_PWD_TYPE", "PWD_TYPE_PIN");
                getActivity().startActivity(intent);
                break;
            case R.id.password_pattern:
                Intent intentPattern = new Intent(getActivity(), ActivityPasswordSetting.class);
                intentPattern.putExtra("RE_PWD_TYPE", "PWD_TYPE_PATTERN");
                getActivity().startActivity(intentPattern);

                break;
            case R.id.diy_password1:
                if (pwdType.equals("PWD_TYPE_NONE")) {
                    // Rows map to list indexes out of order: row 1 uses 3, row 2 uses 2, row 3
                    // uses 0, row 4 uses 1.
                    openCustomPasswordPhoto(customPasswords.get(3));

                } else {
                    Intent intentDiy = new Intent(getActivity(), ActivityPasswordSetting.class);
                    intentDiy.putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PWD_CUSTOM_EXTRA", customPasswords.get(3));
                    intentDiy.putExtras(bundle);
                    getActivity().startActivity(intentDiy);

                }
                break;
            case R.id.diy_password2:
                if (pwdType.equals("PWD_TYPE_NONE")) {
                    openCustomPasswordPhoto(customPasswords.get(2));

                } else {
                    Intent intentDiy = new Intent(getActivity(), ActivityPasswordSetting.class);
                    intentDiy.putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PWD_CUSTOM_EXTRA", customPasswords.get(2));
                    intentDiy.putExtras(bundle);
                    getActivity().startActivity(intentDiy);

                }
                break;
            case R.id.diy_password3:
                if (pwdType.equals("PWD_TYPE_NONE")) {
                    openCustomPasswordPhoto(customPasswords.get(0));

                } else {
                    Intent intentDiy = new Intent(getActivity(), ActivityPasswordSetting.class);
                    intentDiy.putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PWD_CUSTOM_EXTRA", customPasswords.get(0));
                    intentDiy.putExtras(bundle);
                    getActivity().startActivity(intentDiy);
                }

                break;
            case R.id.diy_password4:
                if (pwdType.equals("PWD_TYPE_NONE")) {
                    openCustomPasswordPhoto(customPasswords.get(1));
                } else {
                    Intent intentDiy = new Intent(getActivity(), ActivityPasswordSetting.class);
                    intentDiy.putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PWD_CUSTOM_EXTRA", customPasswords.get(1));
                    intentDiy.putExtras(bundle);
                    getActivity().startActivity(intentDiy);

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.v(logTag, logTag + "  onDestroyView");
        super.onDestroyView();
        // The listener sits on the window's observer, which outlives this view and its bindings.
        passwordPatternShowimage.getViewTreeObserver().removeOnGlobalLayoutListener(marginListener);
        unbinder.unbind();

    }

    @Override
    public void onResume() {
        LogUtils.v(logTag, logTag + "  onResume");
        super.onResume();

        // Refreshing here, not once at creation, picks up a type saved while
        // ActivityPasswordSetting was on top.
        refreshSelectedIndicator();
    }

    @Override
    public void onPause() {
        LogUtils.v(logTag, logTag + "  onPause");
        super.onPause();


    }

    @Override
    public void onDestroy() {
        LogUtils.v(logTag, logTag + "  onDestroy");
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * INVISIBLE rather than GONE keeps each tick's space, so rows do not shift when the selection
     * moves.
     */
    private void resetShowImages() {
        passwordNoneShowimage.setVisibility(View.INVISIBLE);
        passwordDigitalShowimage.setVisibility(View.INVISIBLE);
        passwordPatternShowimage.setVisibility(View.INVISIBLE);

        diyPassword1Showimage.setVisibility(View.INVISIBLE);
        diyPassword2Showimage.setVisibility(View.INVISIBLE);
        diyPassword3Showimage.setVisibility(View.INVISIBLE);
        diyPassword4Showimage.setVisibility(View.INVISIBLE);
    }


    /**
     * 重置密码成功事件：
     * 更新密码列表的选中密码状态
     *
     * @param pwdUpdateEvent PasswordUpdateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PasswordUpdateEvent pwdUpdateEvent) {
        // Failed updates and app-lock updates are ignored. A successful phone-lock one persists
        // PWD_TYPE, and ticks its row while the view is bound (onResume ticks it otherwise). Only
        // the custom and theme updates start LockerService.
        if (pwdUpdateEvent.isSuccess() && pwdUpdateEvent.isFromLocker()) {

            // Each branch only turns its own tick on; other ticks stay as they are until
            // refreshSelectedIndicator runs on the next resume.
            if (pwdUpdateEvent.getMessage().equals("MSG_PWD_NONE_UPDATED")) {
                PreferencesUtils.putString(getActivity(), "PWD_TYPE", "PWD_TYPE_NONE");

                // The view field is null once onDestroyView has unbound it, while this subscriber
                // stays registered until onDestroy.
                if (passwordNoneShowimage != null) passwordNoneShowimage.setVisibility(View.VISIBLE);
            } else if (pwdUpdateEvent.getMessage().equals("MSG_PWD_PIN_UPDATED")) {
                PreferencesUtils.putString(getActivity(), "PWD_TYPE", "PWD_TYPE_PIN");
                if (passwordDigitalShowimage != null) passwordDigitalShowimage.setVisibility(View.VISIBLE);
            } else if (pwdUpdateEvent.getMessage().equals("MSG_PWD_PATTERN_UPDATED")) {
                PreferencesUtils.putString(getActivity(), "PWD_TYPE", "PWD_TYPE_PATTERN");
                if (passwordPatternShowimage != null) passwordPatternShowimage.setVisibility(View.VISIBLE);
            } else if (pwdUpdateEvent.getMessage().equals("MSG_PWD_CUSTOM_UPDATED")) {
                // No tick is shown here; which custom row is chosen comes from diy_password_mode,
                // read in refreshSelectedIndicator.
                PreferencesUtils.putString(getActivity(), "PWD_TYPE", "PWD_TYPE_CUSTOM");


            } else if (pwdUpdateEvent.getMessage().equals("MSG_PWD_THEME_UPDATED")) {
                PreferencesUtils.putString(getActivity(), "PWD_TYPE", "PWD_TYPE_THEME");

                LockerService.start(getActivity());
            }

            if (pwdUpdateEvent.getMessage().equals("MSG_PWD_CUSTOM_UPDATED")) {
                LockerService.start(getActivity());
            }
        }
    }


    /**
     * Looks up the style by the password's styleId and opens the photo selector with its image
     * count, the style id and a marker that the photos are for the phone lock. An unknown style
     * opens nothing, and any exception is reported through FrabricUtils and swallowed.
     */
    private void openCustomPasswordPhoto(CustomPassword customPassword) {
        try {
            StyleInfo styleInfo = CustomPasswordManager.getInstance().getStyleInfo(customPassword.styleId);
            if (styleInfo != null) {
                Intent intent = new Intent(getActivity(), PasswordPhotoSelectorActivity.class);
                intent.putExtra("SelectedComposeInfoImageCount", styleInfo.imageCount);
                intent.putExtra("PWD_FOR_OBJECT", "password_for_phone_lock");
                intent.putExtra("SelectedStyleId", customPassword.styleId);

                getActivity().startActivity(intent);
            }

        } catch (Exception e) {
            FrabricUtils.logException(e);
        }


    }
}
