/*
 * Holds one KonserzData per hall and converts that list to and from a text of "hall:count" pairs
 * separated by semicolons. The parsing constructor splits the text with parseCarrages and
 * splitCarrage. Each hall with a matching entry gets a checked item with its count, and every
 * other hall gets an empty, unchecked item. Each item's change signal is routed to this object's
 * own, so a listener here hears edits to any hall. serialize_to_kons_str writes the checked halls
 * back, and getSummaGazet adds up the counts.
 */
package com.cyrario.activities.gazet_delivery.konserz_edit;

import java.util.ArrayList;

import support.synapse.ChangeableObject;
import support.values.ValueException;

public final class KonsHallsListData  extends ChangeableObject{
	private ArrayList<KonserzData> mList = new ArrayList<KonserzData>();
	
	/**
	 * Builds hallsCount empty, unchecked halls; zero or a negative count gives an empty list.
	 */
	public KonsHallsListData(int hallsCount){
		for(int i=0;i<hallsCount;i++) 
			mList.add(new KonserzData());
		for(int i=0;i<mList.size();i++) 
			mList.get(i).onChange().routeTo( onChange() );
	}
	
	public KonsHallsListData(String cons_str, int hallsCount) {
		if(cons_str==null)throw new AssertionError("cons_str cant be null");
		ArrayList<CarrageSplitResult> carrages = parseCarrages(cons_str);
		
		// Halls are numbered from 1, so list index i takes the entry for hall i+1. For "1:5;3:2"
		// with three halls, hall 1 gets 5, hall 2 stays empty and hall 3 gets 2. The first
		// matching entry wins, and entries for halls above hallsCount are ignored.
		for(int i=0;i<hallsCount;i++){
			KonserzData konserzData = null;
			
			for(int j=0;j<carrages.size();j++){
				CarrageSplitResult csr = carrages.get(j);
				if(csr.getHall()==(i+1)){
					konserzData = new KonserzData(csr.getCount());
					break;
				}
			}
			if(konserzData==null){
				mList.add( new KonserzData() );
			}else{
				mList.add(konserzData);
			}
		}
		
		for(int i=0;i<mList.size();i++) 
			mList.get(i).onChange().routeTo( onChange() );
	}
	
	
	public String serialize_to_kons_str(){
		String result = "";
		
		boolean isNeedAddComma = false;
		for(int i=0;i<mList.size();i++){
			// Only checked halls are written, and a checked hall whose count can't be read as an
			// int is skipped too. The ';' goes only before the second and later pairs, so the
			// example above serializes back to "1:5;3:2".
			if(mList.get(i).getState().getValue().getBool()==false) continue;
			try {
				int count = mList.get(i).getCount().getValue().getInt();
				if(isNeedAddComma) result += ";";
				result += String.valueOf(i+1) + ":" + String.valueOf(count);
				isNeedAddComma = true;
			} catch (ValueException e) {
				continue;
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Adds the counts of all halls, checked or not; a count that can't be read as an int adds
	 * nothing.
	 */
	public int getSummaGazet(){
		int result = 0;
		for(int i=0;i<mList.size();i++){
			try {
				result += mList.get(i).getCount().getValue().getInt();
			} catch (ValueException e) {
				continue;
			}
		}
		return result;
	}
	
	public int count() {
		return mList.size();
	}
	
	public KonserzData get(int index){
		return mList.get(index);
	}
	
	private ArrayList<CarrageSplitResult> parseCarrages(String source){
		ArrayList<CarrageSplitResult> result = new ArrayList<CarrageSplitResult>();
		
		String carrage = "";
		
		// Each ';' ends one entry, and the text after the last ';' is parsed after the loop.
		// Entries that fail to split, such as the empty one after a trailing ';', are dropped.
		for(int i=0;i<source.length();i++){
			char c = source.charAt( i );
			if( c == ';' ){
				try {
					CarrageSplitResult scr = splitCarrage(carrage);
					result.add( scr );
				} catch (SplitCarrageException e) {}
				carrage = "";
			} else {
				carrage += c;
			}
		}
		
		try {
			CarrageSplitResult scr = splitCarrage(carrage);
			result.add( scr );
		} catch (SplitCarrageException e) {}
		
		return result;
	}
	
	private CarrageSplitResult splitCarrage(String source) throws SplitCarrageException{
		if(source==null) throw new AssertionError("Source cant be null");
		
		String hall = "";
		String count = "";
		
		boolean afterColon = false;
		// Every ':' is dropped and only marks the switch to the count, so "1:2:3" gives hall "1"
		// and count "23".
		for(int i=0;i<source.length();i++){
			char c = source.charAt( i );
			if( c == ':' ){
				afterColon = true;
				continue;
			}
			
			if(afterColon){
				count += c;
			}else{
				hall += c;
			}
		}
		
		// An empty or non-numeric part makes Integer.valueOf throw, and that is wrapped in
		// SplitCarrageException so parseCarrages can skip the entry.
		try{
			return new CarrageSplitResult(Integer.valueOf( hall ), Integer.valueOf( count ));
		}catch(NumberFormatException nfe){
			throw new SplitCarrageException(nfe);
		}
	}
	
	
	private final class CarrageSplitResult {
		private int mHall = 0;
		private int mCount = 0;
		
		public CarrageSplitResult(int hall, int count){
			mHall = hall;
			mCount = count;
		}

		public int getHall() {
			return mHall;
		}

		public int getCount() {
			return mCount;
		}
	}

	
	private static class SplitCarrageException extends Exception{

		public SplitCarrageException(Throwable throwable) {
			super(throwable);
		}
		
	}
}
