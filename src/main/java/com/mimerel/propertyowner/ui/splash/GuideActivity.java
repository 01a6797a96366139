/*
 * Shows a five-page introduction in a ViewPager built from separately inflated layouts and keeps
 * the activity registered with MianTaskManager from onCreate until onDestroy. On destroy it
 * recycles the bitmaps held by the cached image views, drops the adapter, and defers clearing the
 * pager's children to a later main-thread turn.
 */
package com.mimerel.propertyowner.ui.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.adapter.ViewPagerAdapter;
import com.mimerel.propertyowner.listener.MianTaskManager;
import com.mimerel.propertyowner.utils.CommUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity{
    /**
     * Pages are added in order, so the list index is the page position shown by the pager.
     */
    private List<View> views = new ArrayList<>();
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private ImageView imageViewOne,imageViewTwo,imageViewThree,imageViewFour,imageViewFive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
        // The activity is passed wrapped in a WeakReference, which by itself does not keep the
        // activity reachable.
        MianTaskManager.getInstance(this).pushOneActivity(new WeakReference<Activity>(this));
		initViews();
	}
	
	private void initViews(){
        LayoutInflater li = CommUtils.getLayoutInflater(this);
		// Inflating with a null parent means layout params from each page's root are not applied
		// here; the pager lays the page out when it adds it.
		View one = li.inflate(R.layout.new_one, null);
		View two = li.inflate(R.layout.new_two, null);
		View three = li.inflate(R.layout.new_three, null);
        View four = li.inflate(R.layout.new_four, null);
        View five = li.inflate(R.layout.new_five, null);
        imageViewOne = one.findViewById(R.id.imageviewone);
        imageViewTwo = one.findViewById(R.id.imageviewtwo);
        imageViewThree = one.findViewById(R.id.imageviewthree);
        imageViewFour = one.findViewById(R.id.imageviewfour);
        imageViewFive = one.findViewById(R.id.imageviewfive);
		views.add(one);
		views.add(two);
		views.add(three);
        views.add(four);
        views.add(five);
		vpAdapter = new ViewPagerAdapter(views,this);
		vp = findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps are recycled only here because an ImageView must not draw a recycled bitmap, and
        // the activity is no longer shown at this point.
        releaseImageResouce(imageViewOne);
        releaseImageResouce(imageViewTwo);
        releaseImageResouce(imageViewThree);
        releaseImageResouce(imageViewFour);
        releaseImageResouce(imageViewFive);
        MianTaskManager.getInstance(this).popOneActivity(new WeakReference<Activity>(this));
        if (null != vpAdapter){
            vpAdapter = null;
        }
        if (null != vp){
            // Removal of the pager's children is posted, so it runs after onDestroy returns, and
            // vp becomes null only inside that runnable.
            vp.post(new Runnable() {
                @Override
                public void run() {
                    vp.removeAllViews();
                    vp = null;
                }
            });
        }
    }

    private void releaseImageResouce(ImageView view){
        if (null == view){
            return;
        }
        Drawable drawable = view.getDrawable();
        // Only BitmapDrawable contents are recycled; other drawable types are left as they are,
        // and a bitmap that is already recycled is skipped.
        if (drawable != null&&drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

}
