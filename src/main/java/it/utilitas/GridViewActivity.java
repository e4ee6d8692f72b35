/*
 * Shows a themed launcher grid of sixteen tools and opens the tool that is tapped, passing it the
 * current theme. onCreate builds the localized label array, sizes the icons from screen width and
 * density, reads the saved theme and hands labels, icon size and colours to ImageAdapter.
 * cambiaTema swaps the title bar, the background and the adapter for theme 0 or 1, and stores the
 * choice through salvaTema. The field tema is shared by the click listener, the menu toggle and
 * onResume, which reapplies it each time the activity comes back to the foreground. The options
 * menu shows the about dialog built at the end of onCreate, exits, or flips the theme.
 */
package it.utilitas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import it.utilitas.plumb.PlumbActivity;

public class GridViewActivity extends Activity {
	GridView gridView;
    /**
     * Static label array, replaced on each onCreate; its order fixes both the grid position of
     * each tool and the case number the click listener maps it to.
     */
    static String[] MOBILE_OS;
    /**
     * Name of the private preferences file that holds the integer key "tema".
     */
    public static final String SETTING = "uPrefsFile"; 
    
    /**
     * Current theme, 0 or 1; loaded from preferences in onCreate, toggled from the menu, and sent
     * as an extra to every tool except the lens.
     */
    int tema = 0;
    int coloreTitolo = Color.parseColor("#606060");
    int coloreIcone = 0;
    /**
     * Side of each grid icon in pixels; 70 is only the starting base before onCreate scales it.
     */
    int iconSize = 70;

    /**
     * Built once at the end of onCreate and only shown from the options menu.
     */
    AlertDialog about;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // Labels come from string resources because ImageAdapter compares each label with these
        // same resources to choose its icon; reordering them requires the same change in the click
        // switch.
        String[] mobile_os_original={getResources().getString(R.string.numbers), 
		    		getResources().getString(R.string.datecalc), 
		    		getResources().getString(R.string.stopwatch), 
		    		getResources().getString(R.string.timer), 
		    		getResources().getString(R.string.compass), 
		    		getResources().getString(R.string.torch), 
		    		getResources().getString(R.string.watch), 
		    		getResources().getString(R.string.spiritlevel),
		    		getResources().getString(R.string.random),
		    		getResources().getString(R.string.lens),
		    		getResources().getString(R.string.converter),
		    		getResources().getString(R.string.sun),
		    		getResources().getString(R.string.ruler),
		    		getResources().getString(R.string.discount),
		    		getResources().getString(R.string.protractor),
		    		getResources().getString(R.string.plumb)  				            	
        };
        MOBILE_OS=mobile_os_original;
        
        super.onCreate(savedInstanceState);
	
        // A custom title must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main_grid);
        gridView = (GridView) findViewById(R.id.gridView1);
        
        // recupero il tema
		SharedPreferences settings = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		// Falls back to theme 0 when nothing has been saved yet.
		tema=settings.getInt("tema", 0);
		
		// dimensione finestra		
        int w=getResources().getDisplayMetrics().widthPixels;
       
        // Screens wider than 400 pixels raise the base size from 70 to 100 before density scaling.
        if (w>400)
        	iconSize=100;
        
   	 	// Scales the base by densityDpi relative to 160 and caps it at 100; e.g. width 320 at 120
   	 	// dpi gives 70 * 0.75 = 52, while width 480 at 240 dpi gives 150, cut to 100.
   	 	int x = (int) (iconSize * (getResources().getDisplayMetrics().densityDpi / 160f));
   	 	if (x>100)
   	 		x=100;
	 	
   	 	iconSize=x;
	 	
		// cambiando tema la gridview viene creata di nuovo
        cambiaTema(tema);
        
        // Replaces the adapter that cambiaTema just set, using the field colours; onResume always
        // follows onCreate and calls cambiaTema again, so the adapter for the saved theme is what
        // gets displayed.
        gridView.setAdapter(new ImageAdapter(this, MOBILE_OS,iconSize,coloreTitolo,coloreIcone));

         
       gridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,   int position, long id) {
				  // GridView positions start at 0, so adding 1 lines the cases up with the label
				  // order; e.g. tapping position 0 gives case 1 and opens NumeriActivity.
				  int p=position+1;
				  
				  switch (p){
				  case 1:
					  Intent myIntent1 = new Intent(v.getContext(), NumeriActivity.class);
					  // The extra key is the package name followed by ".tema".
					  myIntent1.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent1, 0);
					  break;
				  case 2:
					  Intent myIntent2 = new Intent(v.getContext(), DateDiffActivity.class);
					  myIntent2.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent2, 0);
					  break;
				  case 3:
					  Intent myIntent3 = new Intent(v.getContext(), CronoActivity.class);
					  myIntent3.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent3, 0);
					  break;
				  case 4:
					  Intent myIntent4 = new Intent(v.getContext(), TimerActivity.class);
					  myIntent4.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent4, 0);
					  break;
				  case 5:
					  Intent myIntent5 = new Intent(v.getContext(), CompassActivity.class);
					  myIntent5.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent5, 0);
					  break;
				  case 6:
					  Intent myIntent6 = new Intent(v.getContext(), TorciaActivity.class);
					  myIntent6.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent6, 0);
					  break;
				  case 7:
					  Intent myIntent7 = new Intent(v.getContext(), TimeActivity.class);
					  myIntent7.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent7, 0);
					  break;
				  case 8:
					  Intent myIntent8 = new Intent(v.getContext(), LivellaActivity.class);
					  myIntent8.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent8, 0);
					  break;
				  case 9:
					  Intent myIntent9 = new Intent(v.getContext(), RandomActivity.class);
					  myIntent9.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent9, 0);
					  break;
				  case 10:
					  // Unlike the other cases, the lens tool is started without the theme extra.
					  Intent myIntent10 = new Intent(v.getContext(), CameraActivity.class);
					  startActivityForResult(myIntent10, 0);
					  break;
				  case 11:
					  Intent myIntent11 = new Intent(v.getContext(), ConverterActivity.class);
					  myIntent11.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent11, 0);
					  break;
				  case 12:
					  Intent myIntent12 = new Intent(v.getContext(), SunActivity.class);
					  myIntent12.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent12, 0);
					  break;
				  case 13:
					  Intent myIntent13 = new Intent(v.getContext(), RulerActivity.class);
					  myIntent13.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent13, 0);
					  break;
				  case 14:
					  Intent myIntent14 = new Intent(v.getContext(), DiscountActivity.class);
					  myIntent14.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent14, 0);
					  break;
				  case 15:
					  Intent myIntent15 = new Intent(v.getContext(), ProtractorActivity.class);
					  myIntent15.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent15, 0);
					  break;
				  case 16:
					  Intent myIntent16 = new Intent(v.getContext(), PlumbActivity.class);
					  myIntent16.putExtra(getPackageName()+".tema",tema);
					  startActivityForResult(myIntent16, 0);
					  break;
				  }
            }
       });
       
  		
       // our "about" dialog
  		AlertDialog.Builder builderAbout = new AlertDialog.Builder(this);
  		
  		builderAbout.setIcon(R.drawable.about);
  		builderAbout.setTitle("utilitas");
  		// Stays empty if the package lookup below fails.
  		String app_ver="";
  		// Declared final because the dialog's Email button listener captures it.
  		final Intent emailIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
  		
  		float density=0.0f;
  		float densityDpi=0.0f;
  		float xdpi=0.0f;
  		float ydpi= 0.0f;
  		
  		  		
		// Display metrics are copied into locals only to be written into the email body.
		DisplayMetrics dm =getResources().getDisplayMetrics();
		
		densityDpi=dm.densityDpi;
		xdpi=dm.xdpi;
		ydpi=dm.ydpi;
		density=dm.density;
  		
  		try {
  		    // If this lookup throws, the intent below gets no type, address, subject or body,
  		    // since those calls come after it.
  		    app_ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
  		    
  		    emailIntent.setType("plain/text");
  		    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,	 new String[]{"support@utilitas.example"});
  		    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,	 "utilitas " + app_ver);
  		    // Prefills the message body with a device and display report.
  		    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
	  				"\n\n-----------------------------------------------\n" +
	  				"\tPlease check all information to be sure it is correct "+
	  				"\n-----------------------------------------------\n" +
	  				"MANUFACTURER: "+		      Build.MANUFACTURER+"\n" +
	  				"DEVICE: "+Build.DEVICE+"\n" +
	  				"MODEL: "+Build.MODEL+"\n" +
	  				"PRODUCT: "+Build.PRODUCT+"\n" +
	  				"BRAND: "+Build.BRAND+"\n" +
	  				"BOARD: "+Build.BOARD+"\n" +
	  				"SDK "+Build.VERSION.SDK+" "+Build.VERSION.CODENAME+"\n" +
	  				"RELEASE: "+Build.VERSION.RELEASE+ "\n" +
	  				"DISPLAY: "+Build.DISPLAY+ "\n" +
	  				"WxH "+ this.getResources().getDisplayMetrics().widthPixels +"x"+ this.getResources().getDisplayMetrics().heightPixels+ "\n" +
	  				"DensityDpi Scaled  "+densityDpi+" "+this.getResources().getDisplayMetrics().scaledDensity+"\n" +
	  				"xdpi ydpi : "+xdpi+" "+ydpi+"\n" +
	  				"Density :"+density+"\n" +
	  				"-----------------------------------------------\n\n" 
  		    		   ); 
  		    
  		} catch (PackageManager.NameNotFoundException e) {
  		    app_ver = "";
  		}
  		
  		// The version shown here is empty when the package lookup failed.
  		builderAbout
  			   .setMessage("Version "+app_ver + " for android\n\nWebsite\n utilitas.example\n\nIf you have any trouble with" +
  			   		" this app, please send an email to its developer.")
  		       .setPositiveButton("Email", new DialogInterface.OnClickListener() {
  		           public void onClick(DialogInterface dialog, int id) {
  		        	   // The chooser lets the user pick which app sends the prefilled message.
  		        	   GridViewActivity.this.startActivity(android.content.Intent.createChooser(emailIntent, "Email"));
  		           }
  		       })
  
  		       .setNegativeButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
  		           public void onClick(DialogInterface dialog, int id) {
  		                dialog.cancel();
  		           }
  		       });
  		
  		this.about = builderAbout.create();
		
		// Called last, after the grid, the listener and the about dialog are ready.
		Eula.show(this);

    }
    
    
	// cambia il colore titolo e i loghi
	private void cambiaTema(int t)
	{
		// Any value other than 0 or 1 changes nothing and saves nothing.
		switch (t){
		case 0:
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_black);
			gridView.setBackgroundColor(Color.parseColor("#161616"));
			gridView.setAdapter(new ImageAdapter(this, MOBILE_OS,iconSize,Color.parseColor("#606060"), 0));
			// Saves on every call, including each reapplication from onResume.
			salvaTema(t);
			
			break;
		case 1:
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_white);
			gridView.setBackgroundColor(Color.parseColor("#F8F8FF"));
			gridView.setAdapter(new ImageAdapter(this, MOBILE_OS,iconSize,Color.parseColor("#000000"), 1));
			salvaTema(t);
			break;
			}
	}
	
	/**
	 * Updates the field first so the listener and menu see the new value, then persists it.
	 */
	public void salvaTema(int tema)
	{
		this.tema=tema;
	    SharedPreferences settings = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("tema", tema);
	    // commit writes synchronously; its boolean result is not checked.
	    editor.commit();
	}
    
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean x=true;
    	
    	// Only the first back press event finishes the activity and reports it as handled;
    	// repeated key events and all other keys go to the default handling.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
    		x=true;
            finish();
        }else{
        	x= super.onKeyDown(keyCode, event);
        }
    	return x;
    }

    
	/**
	 * Reapplies the stored theme, so changes made while away take effect when the activity
	 * returns.
	 */
	@Override
	protected void onResume()
	{
		// cambiando tema la gridview viene creata di nuovo
        cambiaTema(tema); 
        
		super.onResume();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater blowUp = getMenuInflater();
		blowUp.inflate(R.menu.options, menu);
		return true;

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    boolean x=true;
	    
	    // About, exit and settings report the item as handled; any other item is passed to the
	    // superclass.
	    switch (item.getItemId()) {
	        case R.id.about:
	        {
	        	this.about.show();
	            break;
	        }
	        case R.id.exit:
	        {
	            finish();
	            break;
	        }
	        case R.id.settings:
	        {
            	// cambio il tema
	            if (tema==0)
	            	tema=1;
	            else
	            	tema=0;
	            
	            // Flips between theme 0 and 1; cambiaTema then rebuilds the grid and saves the new
	            // value.
	            cambiaTema(tema);
	            break;

	        }
	        default:
	            x = super.onOptionsItemSelected(item);
	    }
	    return x;
	}
}
