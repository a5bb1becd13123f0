/*
 * Supplies the pages of a ViewPager. The page count is the length of a string-array resource. Each
 * page inflates a row layout whose image is looked up by name from the page position and the
 * device language. The pager calls instantiateItem to add a page to its container and destroyItem
 * to remove it, and the inflated view is itself the key compared in isViewFromObject.
 */
package com.quasaro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordaza.dordaza.R;

import java.util.Locale;

public class AboutPagerAdapter extends PagerAdapter {

	private Context mContext;
	private String[] mTextArray;
	private LayoutInflater mInflater;

	public AboutPagerAdapter(Context context) {
		this.mContext=context;
		// Only the array's length is used, never its strings, so each added entry needs matching
		// drawables for every position.
		this.mTextArray=context.getResources().getStringArray(R.array.about_array);
	}
	
	@Override
	public int getCount() {
		return mTextArray.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == ((LinearLayout) object);
	}
	 @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((LinearLayout) object);
	    }
	 
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // The inflater is fetched again on every page and kept in the field, replacing the
	        // previous one.
	        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View itemView = mInflater.inflate(R.layout.row_about, container, false);
	        
	        ImageView imageView = (ImageView) itemView.findViewById(R.id.aboutImageView);
	        // The language code "sv" picks the Swedish-prefixed set. Page 2 resolves
	        // "drawable/tutorial_swedish_2", and any other language resolves
	        // "drawable/tutorial_2".
	        boolean isLang = Locale.getDefault().getLanguage().equals("sv");
	        
	        if(isLang){
	        	 imageView.setImageResource(mContext.getResources()
	 	                .getIdentifier("drawable/tutorial_swedish_" + position, null, mContext.getPackageName()));
	        }else
	        imageView.setImageResource(mContext.getResources()
	                .getIdentifier("drawable/tutorial_" + position, null, mContext.getPackageName()));
	
	        
	 
	        // Add the inflated page to the ViewPager
	        container.addView(itemView);
	 
	        return itemView;
	    }
	    
}
