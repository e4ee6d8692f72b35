/*
 * Supplies the cells of the launcher grid, each a label above a square icon. getView inflates
 * R.layout.mobile, writes the label for that position in the title colour, sizes the image to
 * iconSize pixels on both sides, and picks the drawable by comparing the label with the localized
 * tool names. coloreIcone 1 selects the drawables ending in "_b"; any other value selects the
 * plain set. A label equal to the literal "about", or matching no tool name, gets the about
 * drawable. Clicks are handled by position in GridViewActivity, so getItem and getItemId carry no
 * data.
 */
package it.utilitas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stateless beyond its constructor arguments; a theme change is made by building a new instance
 * instead of changing this one.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's array by reference; its length is the cell count, and its order is the
     * cell order.
     */
    private final String[] mobileValues;
	private int iconSize;
	private int coloreTitolo;
	/**
	 * 1 selects the white-theme drawables; any other value selects the dark set.
	 */
	private int coloreIcone;

    public ImageAdapter(Context context, String[] mobileValues, int iconSize, int coloreTitolo, int coloreIcone) {
        this.context = context;
        this.mobileValues = mobileValues;
        this.iconSize=iconSize;
        this.coloreTitolo=coloreTitolo;
        this.coloreIcone=coloreIcone;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh item view is inflated on every call, and convertView is not used.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        gridView = new View(context);

        // get layout from mobile.xml
        gridView = inflater.inflate(R.layout.mobile, null);

        // set value into textview
        TextView textView = (TextView) gridView
                .findViewById(R.id.grid_item_label);
        // position stays below mobileValues.length because getCount reports that length.
        textView.setText(mobileValues[position]);
        textView.setTextColor(this.coloreTitolo);
     
        // set image based on selected text
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.grid_item_image);
        
        // Layout params are edited before the view is attached; the value is in pixels, and the
        // activity caps it at 100.
        imageView.getLayoutParams().height=this.iconSize;
        imageView.getLayoutParams().width=this.iconSize;
        
        String mobile = mobileValues[position];
 
        // Both branches run the same chain of comparisons and differ only in the drawable set.
        if (this.coloreIcone==1) // tema bianco
        {
        	        // The literal "about" is checked before any resource string; the chain stops
        	        // at the first match.
        	        if (mobile.equals("about")) {
                        imageView.setImageResource(R.drawable.about);
                }else if (mobile.equals(context.getResources().getString(R.string.numbers))){
                    imageView.setImageResource(R.drawable.number_b);
                } else if (mobile.equals(context.getResources().getString(R.string.datecalc))) {
                    imageView.setImageResource(R.drawable.datediff_b);
                } else if (mobile.equals(context.getResources().getString(R.string.stopwatch))) {
                    imageView.setImageResource(R.drawable.crono_b);
                } else if (mobile.equals(context.getResources().getString(R.string.timer))) {
                    imageView.setImageResource(R.drawable.timer_b);
                } else if (mobile.equals(context.getResources().getString(R.string.compass))) {
                    imageView.setImageResource(R.drawable.compass_b);
                } else if (mobile.equals(context.getResources().getString(R.string.torch))) {
                    imageView.setImageResource(R.drawable.flash_b);
                } else if (mobile.equals(context.getResources().getString(R.string.watch))) {
                    imageView.setImageResource(R.drawable.time_b);
                } else if (mobile.equals(context.getResources().getString(R.string.spiritlevel))) {
                    imageView.setImageResource(R.drawable.spirit_b);
                } else if (mobile.equals(context.getResources().getString(R.string.random))) {
                    imageView.setImageResource(R.drawable.asterix_b);
                } else if (mobile.equals(context.getResources().getString(R.string.lens))) {
                    imageView.setImageResource(R.drawable.lente_b);
                } else if (mobile.equals(context.getResources().getString(R.string.converter))) {
                    imageView.setImageResource(R.drawable.convert_b);
                } else if (mobile.equals(context.getResources().getString(R.string.sun))) {
                    imageView.setImageResource(R.drawable.sun_b);
                } else if (mobile.equals(context.getResources().getString(R.string.ruler))) {
                    imageView.setImageResource(R.drawable.ruler_b);
                } else if (mobile.equals(context.getResources().getString(R.string.protractor))) {
                    imageView.setImageResource(R.drawable.protractor_b);
                } else if (mobile.equals(context.getResources().getString(R.string.discount))) {
                    imageView.setImageResource(R.drawable.discount_b);
                } else if (mobile.equals(context.getResources().getString(R.string.plumb))) {
                    imageView.setImageResource(R.drawable.plumb_b);
                } else {
                    // Any label that matches no tool name falls back to the about drawable.
                    imageView.setImageResource(R.drawable.about);
                } 
               
            }
            else   // tema nero
            {
                // Dark-theme chain; it checks the names in the same order as the white-theme
                // chain.
                if (mobile.equals("about")) {
                    imageView.setImageResource(R.drawable.about);
                	}else if (mobile.equals(context.getResources().getString(R.string.numbers))){
                        imageView.setImageResource(R.drawable.number);
                    } else if (mobile.equals(context.getResources().getString(R.string.datecalc))) {
                        imageView.setImageResource(R.drawable.datediff);
                    } else if (mobile.equals(context.getResources().getString(R.string.stopwatch))) {
                        imageView.setImageResource(R.drawable.crono);
                    } else if (mobile.equals(context.getResources().getString(R.string.timer))) {
                        imageView.setImageResource(R.drawable.timer);
                    } else if (mobile.equals(context.getResources().getString(R.string.compass))) {
                        imageView.setImageResource(R.drawable.compass);
                    } else if (mobile.equals(context.getResources().getString(R.string.torch))) {
                        imageView.setImageResource(R.drawable.flash);
                    } else if (mobile.equals(context.getResources().getString(R.string.watch))) {
                        imageView.setImageResource(R.drawable.time);
                    } else if (mobile.equals(context.getResources().getString(R.string.spiritlevel))) {
                        imageView.setImageResource(R.drawable.spirit);
                    } else if (mobile.equals(context.getResources().getString(R.string.random))) {
                        imageView.setImageResource(R.drawable.asterix);
                    } else if (mobile.equals(context.getResources().getString(R.string.lens))) {
                        imageView.setImageResource(R.drawable.lente);
                    } else if (mobile.equals(context.getResources().getString(R.string.converter))) {
                        imageView.setImageResource(R.drawable.convert);
                    } else if (mobile.equals(context.getResources().getString(R.string.sun))) {
                        imageView.setImageResource(R.drawable.sun);
                    } else if (mobile.equals(context.getResources().getString(R.string.ruler))) {
                        imageView.setImageResource(R.drawable.ruler);
                    } else if (mobile.equals(context.getResources().getString(R.string.protractor))) {
                        imageView.setImageResource(R.drawable.protractor);
                    } else if (mobile.equals(context.getResources().getString(R.string.discount))) {
                        imageView.setImageResource(R.drawable.discount);
                    } else if (mobile.equals(context.getResources().getString(R.string.plumb))) {
                        imageView.setImageResource(R.drawable.plumb);
                    } else {
                        imageView.setImageResource(R.drawable.about);
                    } 
             }
        return gridView;
    }

    @Override
    public int getCount() {
        // Sixteen when the array comes from GridViewActivity.onCreate.
        return mobileValues.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the grid's click listener reads the position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so the id argument passed to the click listener does not
        // tell cells apart.
        return 0;
    }

}
