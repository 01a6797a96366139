// Stands in for com.yanzhenjie.fragment.CompatActivity of the library com.yanzhenjie:fragment, which no
// registry serves; written from its callers in Album (AlbumActivity), with only the members they use.
package com.yanzhenjie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that shows a stack of NoFragments, one at a time, in the view fragmentLayoutId().
 * A fragment started for a result hands its result to the one that started it when it is popped.
 */
public abstract class CompatActivity extends AppCompatActivity {

    private final List<NoFragment> mStack = new ArrayList<>();

    /** The id of the view the fragments are shown in. */
    protected abstract int fragmentLayoutId();

    /** A new fragment of this class with these arguments. */
    @SuppressWarnings("unchecked")
    public final <T extends NoFragment> T fragment(Class<T> clazz, Bundle bundle) {
        return (T) Fragment.instantiate(this, clazz.getName(), bundle);
    }

    /** Shows the fragment on top of the stack. */
    public final void startFragment(NoFragment fragment) {
        startFragment(fragment, null, 0);
    }

    final void startFragment(NoFragment fragment, NoFragment requester, int requestCode) {
        fragment.mRequester = requester;
        fragment.mRequestCode = requestCode;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!mStack.isEmpty()) {
            transaction.hide(mStack.get(mStack.size() - 1));
        }
        transaction.add(fragmentLayoutId(), fragment).commitAllowingStateLoss();
        mStack.add(fragment);
    }

    /**
     * Pops the top fragment and shows the one below, which gets the popped one's result when it
     * started it for one. False, doing nothing, when only one fragment (or none) is left.
     */
    public boolean onBackStackFragment() {
        if (mStack.size() < 2) {
            return false;
        }
        NoFragment top = mStack.remove(mStack.size() - 1);
        NoFragment below = mStack.get(mStack.size() - 1);
        getSupportFragmentManager().beginTransaction().remove(top).show(below).commitAllowingStateLoss();
        if (top.mRequester != null) {
            top.mRequester.onFragmentResult(top.mRequestCode, top.mResultCode, top.mResult);
        }
        return true;
    }
}
