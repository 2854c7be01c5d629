/*
 * Binds Posizione items to rows of the given layout, with the formatted date as title and street,
 * number and city as description. Rows are recycled through convertView, and a PosizioneHolder is
 * cached in each row's tag, so findViewById runs only when a row is first inflated. The context
 * must be an Activity, because getView casts it to get the inflater.
 */
package com.oblanor.cobraeu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosizioniAdapter extends ArrayAdapter<Posizione>{


	Context context; 
    int layoutResourceId;    
    List<Posizione> data = null;
    /**
     * A single formatter, in the default locale, is shared by all rows.
     */
    public SimpleDateFormat timestampFormat;
	
	public PosizioniAdapter(Context context, int resource, List<Posizione> objects) {
		super(context, resource, objects);

	    this.layoutResourceId = resource;
	    this.context = context;
	    this.data = objects;
	    
		timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
		
	}
	

	        
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        PosizioneHolder holder = null;
	       
	        
	        if(row == null)
	        {
	            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	            row = inflater.inflate(layoutResourceId, parent, false);
	           
	            holder = new PosizioneHolder();
	            holder.txtDesc = (TextView)row.findViewById(R.id.item_tv_descrizione);
	            holder.txtTitle = (TextView)row.findViewById(R.id.item_tv_titolo);
	            
	            // Storing the holder in the tag is what lets recycled rows skip the view lookups.
	            row.setTag(holder);
	        }
	        else
	        {
	            holder = (PosizioneHolder)row.getTag();


	        }
	        
	        
	        // data is the same list given to the superclass, so adapter positions match list
	        // indexes.
	        Posizione pos = data.get(position);
	        
	        
	        String date;
	        
	        // A timestamp of 0 or less, the default for a new Posizione, shows an empty title
	        // instead of the epoch date.
	        if(pos.timestamp <=0){
	        	date = "";
	        } else {
	        	date = timestampFormat.format(new Date(pos.timestamp));
	        }
	        
	        String street;
	        // Null parts are treated as empty, since the no-argument constructor never sets street
	        // or streetnumber.
	        if(pos.street == null) {
	        	street = "";
	        } else {
	        	street = pos.street;
	        }
	        
	        String streetnumber;
	        if(pos.streetnumber == null) {
	        	streetnumber = "";
	        } else {
	        	streetnumber = pos.streetnumber;
	        }
	        
	        String city;
	        if(pos.city == null) {
	        	city = "";
	        } else {
	        	city = pos.city;
	        }
	        
	       
	        
	        
	        holder.txtTitle.setText(date);
	        // When both street and number are empty, only the city is shown. Otherwise street
	        // "Main St", number "5" and city "Springfield" give "Main St 5, Springfield".
	        if(street.length()+streetnumber.length()==0){
	        	holder.txtDesc.setText(city);
	        } else {	
	        	holder.txtDesc.setText(street+" "+streetnumber+", "+city);
	        }  
	        
	        return row;
	        
	    }
	    
	    
	     static class PosizioneHolder
		    {
		        ImageView imgIcon;
		        TextView txtTitle;
		        TextView txtDesc;
		    }
	   
}
