/*
 * Lists one car's recent positions at a time, with arrows to step through cars in the key order of
 * the client's car map. switchIndex does the central work: it sets arrow visibility and, for a
 * valid index, records mCurrentIndex and mCurrentTarga, shows the plate and binds a new
 * PosizioniAdapter over that car's positions. onCreate and onResume both select the client's
 * current plate if one is set, otherwise the first car. Tapping a row opens that position on a
 * single map, and showPercorso opens the whole route.
 */
package com.oblanor.cobraeu;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

public class PosizioniActivity extends ListActivity{

	CobraApplication mApplication;

	TextView mTVTarga;
	TextView mTVMappa;
	ListView mLVPosizioni;

	TextView mTVLeftArrow;
	TextView mTVRightArrow;

	Context mContext;

	/**
	 * Set only by switchIndex when it receives a valid index.
	 */
	String mCurrentTarga;
	int mCurrentIndex;

	Vector<String> listaTarghe;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posizioni_main);


		mContext = this;

		mApplication = (CobraApplication)getApplication();

		mTVMappa = (TextView)findViewById(R.id.posizioni_tv_mappa);
		mTVTarga = (TextView)findViewById(R.id.storico_tv_targa);
		mLVPosizioni = (ListView)findViewById(android.R.id.list);

		mTVLeftArrow = (TextView)findViewById(R.id.posizioni_leftarrow_text);
		mTVRightArrow = (TextView)findViewById(R.id.posizioni_rightarrow_text);


		mLVPosizioni.setTextFilterEnabled(true);

		mLVPosizioni.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
					public void onItemClick(AdapterView<?> parent, View view,int index, long id){

					// The row index is used directly on getLastPositions, which works because the
					// adapter is built over that same list.
					if(mCurrentTarga.length()!=0){
						Vettura vettura = mApplication.jsonClient.getListOfCars().get(mCurrentTarga);
						Intent i = new Intent(mContext, SinglePositionMapActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("targa", mCurrentTarga);
						i.putExtra("posizione", vettura.getLastPositions().get(index));
						mContext.startActivity(i);
					}
				}

			});


		if(mApplication.jsonClient.currentTarga.length()>0){
			switchToTarga(mApplication.jsonClient.currentTarga);
		} else {
			switchIndex(0);
		}

	}

	@Override
	public void onResume() {

		super.onResume();

		// Re-selecting on every resume rebuilds the list from the client's current data and picks
		// up a plate changed elsewhere.
		if(mApplication.jsonClient.currentTarga.length()>0){
			switchToTarga(mApplication.jsonClient.currentTarga);
		} else {
			switchIndex(0);
		}
	}

	/**
	 * Finds the plate's position in key order and selects it. A plate that is not found changes
	 * nothing.
	 */
	public void switchToTarga(String _targa){
		String[] targheArray =  mApplication.jsonClient.getListOfCars().keySet().toArray(new String[0]);
		for (int i=0;i<targheArray.length;i++) {
			if( targheArray[i].equals(_targa) ){
				switchIndex(i);
			}
		}
	}

	public void nextTarga(View view){
		// Range checking is left to switchIndex.
		switchIndex(mCurrentIndex+1);
	}

	public void prevTarga(View view){
		switchIndex(mCurrentIndex-1);
	}
	public void switchIndex(int index){

		// The array is rebuilt on each call, so indexes are only meaningful while the key order of
		// the car map stays the same.
		String[] targheArray =  mApplication.jsonClient.getListOfCars().keySet().toArray(new String[0]);

		// Arrow visibility follows position. With 3 cars, index 2 shows the left arrow and hides
		// the right one.
		if(index==0){
			mTVLeftArrow.setVisibility(View.INVISIBLE);
		} else {
			mTVLeftArrow.setVisibility(View.VISIBLE);
		}
		if(index==targheArray.length-1){
			mTVRightArrow.setVisibility(View.INVISIBLE);
		} else {
			mTVRightArrow.setVisibility(View.VISIBLE);
		}

		// An out-of-range index leaves the current selection unchanged and only hides the map
		// link.
		if( (index<targheArray.length)&&(index>=0) ){

			mCurrentIndex = index;

			String targa = targheArray[index];

			mTVTarga.setText(targa);
			mCurrentTarga = targa;


			Vettura vettura = mApplication.jsonClient.getListOfCars().get(targa);


			PosizioniAdapter listAdapter = new PosizioniAdapter(this, R.layout.posizione_item, vettura.getLastPositions());
			mLVPosizioni.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();


			// The map link is hidden when the car has no positions, since there would be no route
			// to draw.
			if(vettura.getLastPositions().size()<1){
				mTVMappa.setVisibility(View.INVISIBLE);
			} else {
				mTVMappa.setVisibility(View.VISIBLE);
			}
		} else {
			mTVMappa.setVisibility(View.INVISIBLE);
		}
	}

	public void showPercorso( View view ){

		// An empty plate text means no car was ever selected, so nothing is opened.
		if( mTVTarga.getText().length()!=0){
			Intent i = new Intent(this, PosizioniMapActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );	
			i.putExtra("targa", mTVTarga.getText() );
			startActivity(i);
		}

	}
}
