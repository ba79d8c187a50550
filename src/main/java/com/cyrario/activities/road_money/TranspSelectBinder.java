/*
 * Presents a cursor of transport-type rows as an int-or-null spinner, keeping spinner position 0
 * for an empty choice and shifting every cursor row up by one. The name, identifier and value
 * lookups map spinner position pos to cursor row pos-1 before reading a column. getIndex walks the
 * same cursor the other way to turn a stored int into a spinner position. All of them use one
 * shared cursor and need it open.
 */
package com.cyrario.activities.road_money;

import com.groundspam.gateways.ObjCursor;
import com.groundspam.kurier.transp.TranspTypeEntity;

import d2d3.svfbv.binders.IntNullSpinnerBinder;
import d2d3.svfbv.values.IntValue;
import d2d3.svfbv.values.NullValue;
import d2d3.svfbv.values.Value;

import support.values.Val;

final
public class TranspSelectBinder extends IntNullSpinnerBinder
{

    /**
     * Shared by every lookup, and each lookup repositions it, so its current row can't be relied
     * on between calls.
     */
    private final ObjCursor<TranspTypeEntity> mList;

    public TranspSelectBinder(int resource, int dropDownResource, ObjCursor<TranspTypeEntity> c)
    {
        super(resource, dropDownResource);
        mList = c;
    }

    // position 0 is the empty entry, list rows start at position 1
    @Override
    public long getEnumIdentifier(int pos)
    {
        if( mList.isOpen() ){
            // Spinner position 1 reads cursor row 0; a row that can't be reached yields -1.
            if(mList.moveToPosition(pos-1))
                return  mList.getValue(-730417228).getLong();
            else
                return -1;
        }else{
            return -1;
        }
    }

    @Override
    public int countEnum()
    {
        if( mList.isOpen() ){
            // Counts the empty entry as well: a 3-row cursor gives 4 positions, and a closed one
            // still gives 1.
            return 1 + mList.count();
        }else{
            return 1;
        }
    }

    @Override
    public CharSequence getEnumName(int pos)
    {
        if( mList.isOpen() ){

            // Answered before touching the cursor, since position 0 has no backing row.
            if(pos==0)
                return "<empty>";

            if(mList.moveToPosition(pos-1)){
                Val val = mList.getValue(-1718779478);
                return val.getStr();
            }else{
                return "null";
            }

        }else{
            return "null";
        }
    }
    @Override
    public int getEnumValue(int pos)
    {
        if( mList.isOpen() ){

            // Unlike the other lookups, an unreachable row or a closed cursor throws an Error
            // instead of returning a fallback value.
            if(mList.moveToPosition(pos-1)){
                Val val = mList.getValue(-754878939);
                return val.getInt();
            }else{
                throw new Error("error");
            }

        }else{
            throw new Error("error");
        }
    }
    @Override
    public Value getIndex(Val storedValue)
    {
        Value sRead = storedValue.getValue();
        switch (sRead.type()){
            // Empty stored values map to index 0, the same index getNullIndex reports.
            case Value.TYPE_NULL:
            {
                return new IntValue(0); // нулик
            }
            case Value.TYPE_INT:
            {
                if(mList.isOpen()){
                    // Linear scan over the same column getEnumValue reads: a match at cursor row 2
                    // returns index 3, and no match returns a NullValue. An empty cursor throws.
                    if(mList.moveToFirst()){
                        do{
                            Val val = mList.getValue(-754878939);
                            int t_t_id = val.getInt();
                            if(t_t_id == sRead.getInt()){
                                return new IntValue(1 + mList.getPosition());
                            }
                        }while(mList.moveToNext());
                        return new NullValue();
                    }else{
                        throw new Error("cant move");
                    }
                }else{
                    throw new Error("error");
                }
            }
            default:{
                // Any stored type other than null or int is turned into its exception and thrown.
                throw sRead.asException();
            }
        }
    }

    @Override
    public int getNullIndex()
    {
        return 0;
    }

    @Override
    public Value getDefaultValue()
    {
        return new NullValue();
    }

}
