/*
 * Finds the settings screen's views, wraps the included title bar in its own binding, and sends
 * taps on the background-voice switch to the ProxyClick stored by setClick. inflate builds it
 * through DataBindingUtil from fragment_user_setting.
 */
package com.garrilix.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.feed.R;
import com.garrilix.feed.ui.fragment.UserSettingFragment;
import com.garrilix.feed.viewmodel.UserSettingViewModel;
import com.garrilix.mvvm.base.SimpleDataBinding;

/** Binding of fragment_user_setting: the switch row calls the click handler's toggleBackgroundVoice. */
public class FragmentUserSettingBinding extends SimpleDataBinding {
    public final LayoutTitleBarBinding includeTitle;
    public final RecyclerView rvSetting;
    public final ImageView switchBackgroundVoice;
    private UserSettingFragment.ProxyClick mClick;

    public FragmentUserSettingBinding(Object component, View root) {
        super(component, root);
        includeTitle = new LayoutTitleBarBinding(component, root.findViewById(R.id.include_title));
        rvSetting = root.findViewById(R.id.rv_setting);
        switchBackgroundVoice = root.findViewById(R.id.switch_background_voice);
        // The handler is read when the tap happens and a null one is ignored, so setClick can come
        // after construction or clear it with null.
        switchBackgroundVoice.setOnClickListener(v -> {
            if (mClick != null) mClick.toggleBackgroundVoice();
        });
    }

    public static FragmentUserSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // DataBindingUtil's generic result is cast to this type, so fragment_user_setting has to
        // be bound to this class.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_user_setting, parent, attach);
    }

    /** The layout shows nothing of the view model's. */
    public void setVm(UserSettingViewModel vm) {
    }

    public void setClick(UserSettingFragment.ProxyClick click) {
        mClick = click;
    }
}
