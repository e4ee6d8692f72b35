/*
 * Draws random integers from a range typed into two numeric fields, and never repeats one. Each
 * draw shows on a result button, is added to a scrolling list and, when audio is switched on from
 * the options menu, is spoken aloud. The numbers already drawn live in a map used as a set.
 * Editing either field calls reset, which empties the list, enables the generate button again and
 * makes the next draw start a new map. Speech is set up in steps: onCreate asks the platform to
 * check voice data, onActivityResult creates the engine, and onInit picks the language from the
 * default locale.
 */
package it.utilitas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Registers itself as the TextToSpeech init listener, so onInit runs once the engine created in
 * onActivityResult is ready.
 */
public class RandomActivity extends Activity implements TextToSpeech.OnInitListener{

/**
 * Stays null until onActivityResult gets a passing voice data check, so the generate handler tests
 * it before speaking.
 */
TextToSpeech tts2;
	//codice di richiesta per la verifica dei dati vocali disponibili
	private static final int MY_DATA_CHECK_CODE = 1234;
	//opzione vocale (se e' o meno attiva)
	volatile boolean audio;
	//stampa il numero sulla view
	private void scriviNumero(String numero){
		// A new view is made for each draw, so the list grows by one line each time and the field
		// only keeps the latest one. The colour comes from valueTVColor, which cambiaTema sets.
		valueTV = new TextView(this);
		valueTV.setText(numero);
		valueTV.setTextSize(40f);
		valueTV.setTextColor(valueTVColor);
		valueTV.setTypeface(null, Typeface.BOLD);
		linearLayoutNumeri.addView(valueTV);		
	}
	EditText inizio;
	EditText fine;
	Button generate;
	Button risultato;
	Button titolo;
	int valueTVColor;
	String lin;
	TextView valueTV;
	//variabile per storicizzare l'opzione scelta dal menu
	String opt;
	ScrollView sv ;
	String valore ="Audio OFF";
	LinearLayout linearLayout;
	LinearLayout linearLayoutNumeri;
	//variabile per il metodo generate
	boolean init=true;
	/**
	 * Used as a set of the numbers already drawn in the current sequence, with the key and value
	 * equal; replaced only when init is true.
	 */
	HashMap<Integer, Integer> hm;
	/**
	 * True while the upper fields are visible; each tap on risultato flips it.
	 */
	boolean show = true;
	//altezze: inizio (num), fine (num) e titolo (off)
	int hinizio;
	int hfine;
	int htitolo;
	//resetta il generatore di numeri casuali
	private void reset(){
		// Runs after every edit of either bound. Setting init makes the next draw build a new map,
		// so numbers drawn for the old range can come again.
		linearLayoutNumeri.removeAllViews();
		generate.setEnabled(true);
		risultato.setText("");
		init=true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);	
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.random);
			inizio = (EditText)findViewById(R.id.EditTextRandomInizio);
			// The default range is 1 to 90. These texts are set before the watchers below are
			// added, so they do not trigger reset.
			inizio.setText("1");
			inizio.setInputType(InputType.TYPE_CLASS_NUMBER);
			fine = (EditText)findViewById(R.id.EditTextRandomFine);
			fine.setText("90");
			fine.setInputType(InputType.TYPE_CLASS_NUMBER);
			linearLayout = (LinearLayout)findViewById(R.id.LinearLayoutRandom);
			titolo = (Button)findViewById(R.id.ButtonRandomTitolo);
			audio=false;
			titolo.setText(valore);
			generate = (Button)findViewById(R.id.buttonRandomGenerate);
			risultato = (Button)findViewById(R.id.ButtonRandomRisultato);
			generate.setText(getString(R.string.random_generate));
			sv = (ScrollView)findViewById(R.id.scrollViewRandomNumeri);
			linearLayoutNumeri = (LinearLayout)findViewById(R.id.linearLayoutRandomNumeri);
			// First two characters of the default locale, for example "it" from "it_IT"; onInit
			// turns this into the speech language.
			lin =  Locale.getDefault().toString().substring(0, 2);
			// Must follow the findViewById calls above, since it colours those views.
			cambiaTema();
			try{
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// The answer arrives in onActivityResult under MY_DATA_CHECK_CODE. The catch lets the
			// screen keep working if the check cannot be started.
			startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
			}catch(Exception e) {
				e.printStackTrace();
			}
			inizio.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					reset();				
				}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
			
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
					}
				});
			fine.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					reset();
				}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
			
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
					}
				});
			//metodo di generazione del numero random
			generate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
				 //x=inizio, y=fine e x<=y
				 int x=0;
				 // Text that is empty or not an integer leaves the bound at 0, so a blank start
				 // and an end of 90 give the range 0 to 90.
				 try{x = Integer.parseInt(inizio.getText().toString());}catch(Exception e){}  
			     int y=0;try{y = Integer.parseInt(fine.getText().toString());}catch(Exception e){}  
			     int x1=x,y1=y;
			     // Bounds given in reverse are swapped, so start 10 and end 3 draws from 3 to 10.
			     if(x>y){
			    	  x1=y;
			    	  y1=x;
			     }
			     //test d'inizio
			     if(init)
			    	 hm = new HashMap<Integer, Integer>();
			     //creazione del random
			     init=false;
			     int number;
			     Random t = new Random();
				 // nextInt(y1-x1+1) gives 0 to y1-x1, so adding x1 covers both bounds: for 1 and
				 // 90, nextInt(90) yields 0 to 89 and the number is 1 to 90. If the width does not
				 // fit in an int the bound is not positive, nextInt throws, and the catch shows
				 // Error.
				 number = t.nextInt(y1-x1+1)+x1;
			     // Draws again until it finds a value not yet in hm. The loop ends because the
			     // button is disabled once every value is taken, and any edit that changes the
			     // range resets the map.
			     while (hm.containsKey(number)){
			    	 Random b = new Random();
			    	 number = b.nextInt(y1-x1+1)+x1;
			     }
			     hm.put(number, number);
			     //se tutti i valori random sono stati generati disabilita il button
			     if(hm.size()==(y1-x1+1)){
			    	 generate.setEnabled(false);
			     }
			     risultato.setText(String.valueOf(number));
			     //se l'opzione audio e' attiva (e la voce e' pronta) emetti il numero
			     if(audio && tts2 != null)
			    	 tts2.speak(String.valueOf(number) ,TextToSpeech.QUEUE_FLUSH, null);
			     scriviNumero(String.valueOf(number));
			    
				}catch(Exception e){
				risultato.setText("Error");
				}	    
			}
			});
			//metodo per mostrare/nasconde le edittext superiori(opzioni)
			risultato.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The current heights are saved before hiding, because after setHeight(0)
					// there would be nothing left to restore.
					if(show){
						//altezze per riportare sotto lo stato originale il layout
						hinizio = inizio.getHeight();
						hfine = fine.getHeight();
						htitolo = titolo.getHeight();
						//render del layout
						inizio.setHeight(0);
						fine.setHeight(0);
						titolo.setHeight(0);						
						}else {
						inizio.setHeight(hinizio);
						fine.setHeight(hfine);
						titolo.setHeight(htitolo);
						}
						show = !show;
				}
			});
			
	}
	//funzione che cambia il comportamento del tasto back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 	        // Only the first press, with repeat count 0, closes the screen; held repeats go to
	 	        // the default handling.
	 	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	 	        	 this.finish();
		             return true;
	 	         }
	 	     return super.onKeyDown(keyCode, event);
	}
	//inizializza la voce
	@Override
	public void onInit(int status) {
		// isLanguageAvailable returns a negative code when the language is missing or unsupported,
		// and in that case the engine keeps its default language.
		Locale loc = new Locale(lin,"","");
	    if(tts2.isLanguageAvailable(loc)>=0)
	    	tts2.setLanguage(loc);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // tts2 is null if the voice check never passed.
        if (tts2 != null) {
        	tts2.stop();
        	tts2.shutdown();
        }
    }
	@Override
	//preparo il menu delle opzioni
	 public boolean onPrepareOptionsMenu(Menu menu) {
		// Enables the first two menu items each time the menu is shown.
		menu.getItem(0).setEnabled(true);
		menu.getItem(1).setEnabled(true);	
		return true;
	}
	 
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.random, menu);
	        return true;
	    }
	//metodo responsabile di leggere le opzioni del menu per poi passare il testimone alla funzione cambiaFunzione
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	        // Each branch stores the choice as a string in opt and lets cambiaFunzione turn it
	        // into the audio flag and the caption on titolo.
	        switch (item.getItemId()) {
	        case R.id.audioOn:
	        	opt="audioOn";
	        	this.cambiaFunzione();
	            return true;
	        case R.id.audioOff:
	        	opt="audioOff";
	        	this.cambiaFunzione();
	        	return true;      
	        default:
	        	opt="audionOn";
	        	this.cambiaFunzione();
	    		return super.onOptionsItemSelected(item);
	       
	        }
	    }
	 
	 	//opzioni audio selezionabili dal menu
	  	public enum Funzione {
	  		audioOn,
	  		audioOff;
	  		/** Converte una stringa nella corrispettiva istanza di Funzione */
	  		public static Funzione toFunzione(String str) {
	  			// valueOf throws for a name that matches no constant and for null, and the catch
	  			// turns both into audioOn.
	  			try {
	  				return valueOf(str);
	  			} catch (Exception ex) {
	  				// For error cases 	 
	  				return audioOn;	 
	  			}
	  		}
	  	}
	  	
	  	private void cambiaFunzione(){
	  		// Sets both the flag read by the generate handler and the caption on titolo, so the
	  		// two stay in step.
	  		switch( Funzione.toFunzione(opt)){
	  	  		
	  			case audioOn:
	  				this.audio=true;
	  				this.valore = "Audio ON";
	  				break;
	  			case audioOff:
	  				this.audio=false;
	  				this.valore = "Audio OFF";
	  				break;
  			default:
  				break;
  			}
	  		titolo.setText(valore);
	  	} 
	  	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MY_DATA_CHECK_CODE) {	
			// Only a passing check creates the engine. Any other result opens the platform screen
			// for installing voice data, and audio stays silent because tts2 remains null.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
			{	
				tts2 = new TextToSpeech(this, this);	
			}
			else
			{
				try{
				Intent installIntent = new Intent();
				installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);	
				}catch(Exception e) {
					e.printStackTrace();
				}        
			}
		}
	}
	
	//questo metodo applica il tema usato dall'utente al momento dell'esecuzione
	private void cambiaTema(){
		Intent intent = getIntent();
		String pkg = this.getPackageName();
		// The theme number comes from the intent under the package name plus ".tema". 0, also the
		// default, is dark and 1 is light; any other number matches no case and leaves the
		// layout's own colours.
		int tema = intent.getIntExtra(pkg+".tema", 0);
		Log.i("tema", String.valueOf(tema));
	  	switch(tema){
	  	
  	   	case 0: //scuro
	  		linearLayout.setBackgroundColor(Color.parseColor("#202020"));
	  		titolo.setBackgroundColor(Color.parseColor("#202020"));
	  		inizio.setBackgroundColor(Color.parseColor("#282828"));
	  		fine.setBackgroundColor(Color.parseColor("#282828"));
	  		inizio.setTextColor(Color.parseColor("#f8f8f8"));
	  		fine.setTextColor(Color.parseColor("#f8f8f8"));
	  		inizio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	  		fine.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	  		risultato.setBackgroundResource(R.color.button_chiaro);
	  		generate.setBackgroundResource(R.color.button_scuro);
	  		generate.setTextColor(Color.parseColor("#f8f8f8"));
	  		// Colour for each drawn number's view; scriviNumero reads it.
	  		valueTVColor = Color.parseColor("#F5F5F5");
	  		titolo.setTextColor(Color.parseColor("#606060"));
	  		break;
	  	case 1://chiaro
	  	
	  		fine.setBackgroundResource(R.color.button_chiaro_1);
	  		inizio.setBackgroundResource(R.color.button_chiaro_1);
	  		inizio.setTextColor(Color.parseColor("#404040"));
	  		fine.setTextColor(Color.parseColor("#404040"));
	  		linearLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
	  		titolo.setBackgroundColor(Color.parseColor("#f5f5f5"));
	  		titolo.setTextColor(Color.parseColor("#808080"));
	  		inizio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	  		fine.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	  		risultato.setBackgroundResource(R.color.button_scuro_1);
	  		risultato.setTextColor(Color.parseColor("#ffffff"));
	  		generate.setBackgroundResource(R.color.button_chiaro_1);
	  		generate.setTextColor(Color.parseColor("#404040"));
	  		valueTVColor = Color.parseColor("#404040");
	  		
  			break;
  			
  	  		//da qui in poi aggiungi nuovi temi...
  	}
}
}
