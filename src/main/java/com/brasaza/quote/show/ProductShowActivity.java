/*
 * Shows an intro slideshow of three images in a Gallery with three indicator dots, and moves on to
 * MainActivity when the user scrolls past the last image. ImageAdapter serves the three drawables
 * plus one trailing empty view. Selecting positions 0 to 2 highlights the matching dot, and
 * selecting the trailing view starts MainActivity with a slide animation and finishes this
 * activity. The indicator ImageViews are looked up in the adapter's constructor, which runs before
 * the selection listener is installed.
 */
package com.brasaza.quote.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brasaza.quote.MainActivity;
import com.brasaza.quote.R;

public class ProductShowActivity extends Activity {
	private Gallery gallery;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	
	private int[] mThumbIds = {
            R.drawable.intro1, R.drawable.intro2, R.drawable.intro3,  
    };
    public static Class<?> clsTarget;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_show);
        
        gallery = (Gallery)findViewById(R.id.gallery);
        // Creating the adapter here also fills iv1 to iv3, which the selection listener below
        // relies on.
        gallery.setAdapter(new ImageAdapter(this));
        
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// In each case exactly one dot gets the white drawable and the other two get gray.
				switch(position){
					case 0:
						iv1.setImageResource(R.drawable.white);
						iv2.setImageResource(R.drawable.gray);
						iv3.setImageResource(R.drawable.gray);
						break;
					case 1:
						iv2.setImageResource(R.drawable.white);
						iv1.setImageResource(R.drawable.gray);
						iv3.setImageResource(R.drawable.gray);
						break;
					case 2:
						iv3.setImageResource(R.drawable.white);
						iv1.setImageResource(R.drawable.gray);
						iv2.setImageResource(R.drawable.gray);
						break;
					default:
						// The extra last item leaves the intro and opens the main screen
						startActivity(new Intent(ProductShowActivity.this, MainActivity.class));
						// This is applied right after startActivity so that the switch to the main
						// screen uses the push-left animations.
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						ProductShowActivity.this.finish();
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        
    }
    class ImageAdapter extends BaseAdapter{  

        private Context myContext;  
        
        private ImageAdapter(Context c){  
            myContext = c;  
            iv1 = (ImageView)findViewById(R.id.img1);
            iv2 = (ImageView)findViewById(R.id.img2);
            iv3 = (ImageView)findViewById(R.id.img3);
        }  

        @Override  
        public int getCount() {  
            // The count is the three images plus one, which is 4, and position 3 is the blank item
            // that triggers the switch to the main screen.
            return mThumbIds.length+1;  
        }  

        @Override  
        public Object getItem(int position) {  
            return new ImageView(myContext);  
        }  

        @Override  
        public long getItemId(int position) {  
            return position;  
        }  

        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ImageView iv;
            // The trailing position has no drawable, so it gets a bare ImageView, because indexing
            // mThumbIds there would go out of range.
            if(position==mThumbIds.length){
            	iv = new ImageView(myContext);
            }else{
            	// convertView is never reused, and each call builds a new ImageView.
            	iv = new ImageView(myContext);  

                iv.setImageResource(mThumbIds[position]);  

                iv.setScaleType(ImageView.ScaleType.FIT_XY);  

                iv.setLayoutParams(new Gallery.LayoutParams(  
                        Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));  
            }
               
            return iv;
        }

    }  
    
}
