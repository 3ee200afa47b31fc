/*
 * Shows a head image on top of Volley's NetworkImageView, with every bitmap funnelled through
 * setImageBitmap so it gets framed with the configured radius, or with zero radius on a padded
 * white background. A null bitmap, an empty URL and a load error all fall back to a man or woman
 * drawable picked by the sex field. setImageUrl chooses one entry of a comma-separated list by
 * level before loading.
 */
package com.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;

import com.android.master.R;
import com.android.utils.StringUtil;
import com.android.utils.image.ImageUtil;
import com.android.volley.toolbox.NetworkImageView;

public class VolleyHeadImageView extends NetworkImageView {

	/**
	 * 1 selects the man drawable; any other value selects the woman drawable.
	 */
	private int sex = 1;
	private boolean isRadius = true;
	private int radius;
	private Context context;
	private Resources mResources;
	/**
	 * Zero-based index into the comma-separated URL list; the default 2 means the third entry.
	 */
	private int level = 2;
	
	public VolleyHeadImageView(Context context) {
		super(context);
		mResources = context.getResources();
		radius = (int) mResources.getDimension(R.dimen.radius);
		this.context = context;
		setErrorImage();
	}

	public VolleyHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mResources = context.getResources();
		radius = (int) mResources.getDimension(R.dimen.radius);
		this.context = context;
		setErrorImage();
	}

	public VolleyHeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mResources = context.getResources();
		radius = (int) mResources.getDimension(R.dimen.radius);
		this.context = context;
		setErrorImage();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if(bm != null){
			if (isRadius) {
				super.setImageBitmap(ImageUtil.createFramedPhoto(bm, radius));
			}else{
				setBackgroundColor(Color.WHITE);
				// The white background and 5-pixel padding show as a square border, since this
				// branch frames with zero radius.
				setPadding(5, 5, 5, 5);
				super.setImageBitmap(ImageUtil.createFramedPhoto(bm, 0.0F));
			}
		}else{
			if(this.sex == 1){
				setImageResource(R.drawable.man);
			}else{
				setImageResource(R.drawable.woman);
			}
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		// Routed through setImageBitmap so resource images get the same framing as downloaded
		// ones.
		Bitmap bm = BitmapFactory.decodeResource(this.mResources, resId);
		this.setImageBitmap(bm);
	}
	
	public void setRadius(boolean isRadius) {
		this.isRadius = isRadius;
	}
	
	public void setImageUrl(final String url){
		if(StringUtil.isEmpty(url)){
			if(this.sex == 1){
				setImageResource(R.drawable.man);
			}else{
				setImageResource(R.drawable.woman);
			}
		}else{
			// The url may hold several comma-separated variants; pick the one at "level", else the first
			String[] urls = url.split(",");
			// For "a,b,c" with level 2 this picks "c"; for "a,b" it picks "a", because a length of
			// 2 is not greater than 2.
			String temp = urls.length > level ? urls[level] : urls[0];
			super.setImageUrl(deleteEscape(temp), ImageUtil.getImageLoader(context, context.getCacheDir().getAbsolutePath()));
		}
	}
	
	// Removes all backslashes from the string
	public String deleteEscape(String s){
		char[] chars = s.toCharArray();
		String newStr = "";
		for(char c : chars){
			if(c != '\\'){
				newStr += c;
			}
		}
		return newStr;
	}
	
	/**
	 * Called from the constructors and from setSex, so the error image follows the sex.
	 */
	private void setErrorImage(){
		if(this.sex == 1){
			setErrorImageResId(R.drawable.man);
		}else{
			setErrorImageResId(R.drawable.woman);
		}
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	public void setSex(int sex) {
		this.sex = sex;
		// Only the error image follows the new sex; the image already shown stays until the next
		// load.
		setErrorImage();
	}
}
