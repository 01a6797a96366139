/*
 * The picked images are kept in one list that the grid's adapter reads directly, and every change
 * is followed by refresh so the cells redraw. Callers set the loader, listener and animation flag,
 * fill the data and then call show, which creates the adapter. Data set before show is stored and
 * appears once show runs. The grid has four columns with 8dp gaps.
 */
package com.mimerel.propertyowner.imagespick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择展示: a grid of the picked images, each with a delete mark, and an add cell while fewer
 * than MAX_NUM images are shown. Taps go to the ImageShowPickerListener; images are drawn by the
 * Loader. Nothing is shown before show().
 */
public class ImageShowPickerView extends FrameLayout {

    /**
     * Cap used by addData and by the add cell; setNewData does not apply it.
     */
    private static final int MAX_NUM = 9;

    /**
     * This same list object is passed to the listener callbacks.
     */
    private final List<ImageShowPickerBean> mDatas = new ArrayList<>();
    private final NoScrollGridView mGridView;
    private Loader mLoader;
    private ImageShowPickerListener mPickerListener;
    private boolean isShowAnim;
    /**
     * Index of the image just added by addData, faded in once and then reset to -1 so later
     * redraws do not fade it again.
     */
    private int animPosition = -1;
    private PickerAdapter mAdapter;

    public ImageShowPickerView(Context context) {
        this(context, null);
    }

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mGridView = new NoScrollGridView(context);
        mGridView.setNumColumns(4);
        // The gap is 8dp truncated to whole pixels, so density 2.75 gives 22px, not 22.5.
        mGridView.setHorizontalSpacing((int) (8 * density));
        mGridView.setVerticalSpacing((int) (8 * density));
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageLoaderInterface(Loader loader) {
        mLoader = loader;
    }

    public void setShowAnim(boolean showAnim) {
        isShowAnim = showAnim;
    }

    public void setPickerListener(ImageShowPickerListener pickerListener) {
        mPickerListener = pickerListener;
    }

    /**
     * Replaces the whole list, and null empties it. No cap is applied, so more than MAX_NUM images
     * can show, with no add cell.
     */
    public <T extends ImageShowPickerBean> void setNewData(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        refresh();
    }

    public void addData(ImageShowPickerBean bean) {
        // When the view already holds MAX_NUM images, the bean is dropped and the caller is not
        // told.
        if (mDatas.size() < MAX_NUM) {
            mDatas.add(bean);
            animPosition = mDatas.size() - 1;
            refresh();
        }
    }

    public void show() {
        mAdapter = new PickerAdapter();
        mGridView.setAdapter(mAdapter);
    }

    private void refresh() {
        // Before show there is no adapter, so the changes are only stored.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Free places left after one more image.
     */
    private int getRemainNum() {
        // With 3 images this is 9 - 3 - 1 = 5; with 9 images it is -1.
        return MAX_NUM - mDatas.size() - 1;
    }

    private class PickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Below MAX_NUM there is one extra cell for adding. For example, 3 images give 4 cells
            // with the add cell at position 3, while 9 images give 9 cells and no add cell.
            return mDatas.size() < MAX_NUM ? mDatas.size() + 1 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no data item, so null is returned for it.
            return position < mDatas.size() ? mDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call, so the visibility and listeners set below
            // always start from the layout's own state.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_image_picker_item, parent, false);
            ImageView imageView = view.findViewById(R.id.picker_image);
            TextView addView = view.findViewById(R.id.picker_add);
            TextView delView = view.findViewById(R.id.picker_delete);
            if (position >= mDatas.size()) {
                // The add cell.
                addView.setVisibility(VISIBLE);
                delView.setVisibility(GONE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPickerListener != null) {
                            // The count is computed at tap time from the current list, not when
                            // the cell was built.
                            mPickerListener.addOnClickListener(getRemainNum());
                        }
                    }
                });
                return view;
            }
            addView.setVisibility(GONE);
            delView.setVisibility(VISIBLE);
            if (mLoader != null) {
                mLoader.displayImage(getContext(), mDatas.get(position).getImageShowPickerUrl(), imageView);
            }
            // The fade runs only when animation is on, and only on the cell just appended by
            // addData.
            if (isShowAnim && position == animPosition) {
                animPosition = -1;
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(300);
                view.startAnimation(animation);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPickerListener != null) {
                        mPickerListener.picOnClickListener(mDatas, position, getRemainNum());
                    }
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mPickerListener != null) {
                        mPickerListener.longClickListener(mDatas, position, getRemainNum());
                    }
                    return true;
                }
            });
            delView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured when this cell was built; refresh then redraws the
                    // grid so the remaining cells get their new indexes.
                    mDatas.remove(position);
                    refresh();
                    if (mPickerListener != null) {
                        // The listener gets the removed index and the count after removal, so
                        // deleting one of 4 images reports 9 - 3 - 1 = 5.
                        mPickerListener.delOnClickListener(position, getRemainNum());
                    }
                }
            });
            return view;
        }
    }
}
