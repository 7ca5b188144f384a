/*
 * Adapts a Kotlin one-argument function to FitFeedsFragment: the received value is cast unchecked
 * to List, passed to onVideoPickerResult, and null is returned.
 */
package com.torvovo.fittogether.presentation.fragments;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SecondFeedsListHandler implements Function1 {
    public final FitFeedsFragment fragment;

    public SecondFeedsListHandler(FitFeedsFragment fitFeedsFragment) {
        this.fragment = fitFeedsFragment;
    }

    @Override
    public final Object invoke(Object p1) {
        this.fragment.onVideoPickerResult((List) p1);
        return null;
    }
}
