/*
 * Carries a Context and the id of a location to delete; it builds no parameter map, so callers
 * read locationID directly from the field.
 */
package com.calmevio.network.params;

import android.content.Context;

public class DeleteLocationParams {

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Context mContext;
    public String locationID;


    public DeleteLocationParams(Context context, String id){
        mContext=context;
        this.locationID=id;
    }

}
