/*
 * A list adapter for string rows that keeps one boolean per row in status and binds it to a check
 * box or a radio button. The two-argument constructor starts every row unchecked and sets single
 * mode, which uses primary_ime rows with radio buttons. The three-argument constructor copies a
 * boolean array and uses enable_ime rows with check boxes. getView reuses row views through a
 * ViewHolder tag, and each button's listener writes its toggled value back into status at that
 * row's position.
 */
package com.evvelio.ime.phobos.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvelio.ime.phobos.R;

import java.util.ArrayList;
import java.util.List;

public class listAdapter extends ArrayAdapter<String>
{
    /**
     * Indexed by row position; getView calls status.get(position), so it needs at least as many
     * entries as there are rows.
     */
    public ArrayList<Boolean> status = new ArrayList<Boolean>();
    private boolean single = false;
	public int previousSelectedId;
    public ViewHolder previousHolder = null;
    private LayoutInflater inflater;

    public listAdapter(Context context, List<String> dataArray) {
        super(context, 0, dataArray);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < dataArray.size(); i++){
            status.add(false);
        }
        this.single = true;
    }
    
    public listAdapter(Context context, List<String> dataArray, boolean[] _PopupMenuItemsListArray) {
        super(context, 0, dataArray);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The size comes from the array, not dataArray; a shorter array makes getView throw for
        // the later rows.
        for (int i = 0; i < _PopupMenuItemsListArray.length; i++){
            status.add(_PopupMenuItemsListArray[i]);
        }
    }


public View getView(final int position, View convertView, ViewGroup parent) { 
    	if(!single){
    		final ViewHolder holder;
    		if (convertView == null){
    			convertView = inflater.inflate(R.layout.enable_ime, null);
    			holder = new ViewHolder();
    			holder.cb = (CheckBox) convertView.findViewById(R.id.Adapter_CheckBox_checkBox);
    			convertView.setTag(holder);
    		}else{
    			holder=(ViewHolder)convertView.getTag();
    		}
    		String text = getItem(position);
    		TextView tv = (TextView)convertView.findViewById(R.id.Adapter_TextView_title);
    		tv.setText(text);

    		// The new listener replaces the one a reused view kept, so the setChecked below writes
    		// to this row's position and not the row the view showed before.
    		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
    			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    				if(isChecked){      
    					status.set(position, true); 
    				}else{
    					status.set(position, false); 
    				}
    			}
    		});  
    		
    		holder.cb.setChecked(status.get(position));
    	}else{
    		final ViewHolder holder;
    		if (convertView == null){
    			convertView = inflater.inflate(R.layout.primary_ime, null);
    	        holder = new ViewHolder();
    	        holder.rb = (RadioButton) convertView.findViewById(R.id.Adapter2_RadioButton_radioButton);
    	        convertView.setTag(holder);
    	    }else{
    	    	holder=(ViewHolder)convertView.getTag();
    	    }		
    		String text = getItem(position);
    	    TextView tv = (TextView)convertView.findViewById(R.id.Adapter2_TextView_title);
    	    tv.setText(text);
    	    // Reads the ListView's checked position, which is -1 when nothing is checked, so then
    	    // no row matches below.
    	    previousSelectedId=((ListView)parent).getCheckedItemPosition();
    	    
    	    // Only marks the checked row true; other rows keep whatever status already holds.
    	    if(position == previousSelectedId){
    	    	status.set(position, true);	
    	    	previousHolder = holder;   	    	
    	    }

    	    holder.rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
    	    	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {			
    	    		if(isChecked){      
    	    			status.set(position, true); 
    	    		}else{
    	    			status.set(position, false); 
    	    		}		
    	    	}
    	    });  	    

    	    holder.rb.setChecked(status.get(position));
    	}

    	return convertView;
    }
}
