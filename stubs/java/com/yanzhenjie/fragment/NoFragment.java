// Stands in for com.yanzhenjie.fragment.NoFragment of the library com.yanzhenjie:fragment, which no
// registry serves; written from its callers in Album (AlbumFragment, AlbumPreviewFragment,
// AlbumNullFragment), with only the members they use.
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

/**
 * A fragment of a CompatActivity's stack: it starts other fragments (for a result), sets its own
 * result and finishes like an activity, and runs its options menu on its own toolbar.
 */
public class NoFragment extends Fragment {

    NoFragment mRequester;
    int mRequestCode;
    int mResultCode = Activity.RESULT_CANCELED;
    Bundle mResult;
    private Toolbar mToolbar;

    /** A new fragment of this class with these arguments. */
    public final <T extends NoFragment> T fragment(Class<T> clazz, Bundle bundle) {
        return ((CompatActivity) getActivity()).fragment(clazz, bundle);
    }

    /** Shows the fragment on top; its result comes back to onFragmentResult with this code. */
    public final void startFragmentForResult(NoFragment fragment, int requestCode) {
        ((CompatActivity) getActivity()).startFragment(fragment, this, requestCode);
    }

    /** The result of a fragment this one started for a result, once that one is finished. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
    }

    public final void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public final void setResult(int resultCode, Bundle result) {
        mResultCode = resultCode;
        mResult = result;
    }

    /** Leaves this fragment as the back key does. */
    public final void finish() {
        getActivity().onBackPressed();
    }

    /** Makes the toolbar this fragment's: its options menu and its item taps. */
    public final void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
        onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    /** Shows the toolbar's back icon; a tap on it finishes this fragment. */
    public final void displayHomeAsUpEnabled(int iconRes) {
        displayHomeAsUpEnabled(ContextCompat.getDrawable(getContext(), iconRes));
    }

    public final void displayHomeAsUpEnabled(Drawable icon) {
        mToolbar.setNavigationIcon(icon);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void setTitle(CharSequence title) {
        mToolbar.setTitle(title);
    }
}
