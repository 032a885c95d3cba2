package com.obdera.baseui.fragment;

import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment基类
 */
public abstract class BaseLazyFragment extends Fragment {
}
