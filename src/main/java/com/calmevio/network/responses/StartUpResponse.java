/*
 * Models the start-up reply: filter and test flags, sponsor and customer ids, messages, and images
 * sent as Base64 text. The update methods decode an image into a fixed file in app-private
 * storage, or delete that file when no image came, and the drawable getters load it back from
 * there. Call order matters: getCustomerDrawable reads the file that updateCustomerImage writes,
 * and the sponsor drawable is only built inside updateSponsorImage.
 */
package com.calmevio.network.responses;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.calmevio.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class StartUpResponse {
    /**
     * Because the file names are fixed, each new reply overwrites the images stored from the
     * previous one.
     */
    public static final String SPONSOR_IMAGE_FILE_NAME = "sponsor_graphic.jpg";
    public static final String CUSTOMER_IMAGE_FILE_NAME = "customer_graphic.jpg";
    @SerializedName("customer_msg")
    private String customerMessage;
    @SerializedName("customer_img")
    private String customerImage;

    /**
     * Not set by Gson; getCustomerDrawable fills it from the stored file.
     */
    private Drawable customerDrawable;

    @SerializedName("filter")
    private String filter;
    @SerializedName("force_test")
    private String forceTest;
    @SerializedName("sponsor_id")
    private String sponsorID;
    @SerializedName("sponsor_msg")
    private String sponsorMessage;
    @SerializedName("sponsor_img")
    private String sponsorImage;

    @SerializedName("customer_id")
    private String customerID;



    /**
     * Built by updateSponsorImage, and null until then or when no sponsor image was sent.
     */
    private Drawable sponsorDrawable;

    public String getCustomerImage() {
        return customerImage;
    }
    public String getFilter() {
        return filter;
    }
    public String getForceTest() {
        return forceTest;
    }
    public String getSponsorID() {
        return sponsorID;
    }
    public String getSponsorMessage() {
        return sponsorMessage;
    }
    public String getCustomerID() {
        return customerID;
    }
    public String getCustomerMessage() {
        return customerMessage;
    }

    public Drawable getSponsorDrawable() {
        return sponsorDrawable;
    }

    /**
     * Reloads the drawable from disk on each call while an image string is present;
     * Drawable.createFromPath returns null if the file is missing or cannot be decoded. With no
     * image it returns the last value, which is null unless an earlier call loaded one.
     */
    public Drawable getCustomerDrawable(Context context) {
        if(customerImage!=null && !customerImage.isEmpty()){
            String path =context.getFilesDir().toString()+ File.separator+CUSTOMER_IMAGE_FILE_NAME;
            customerDrawable = Drawable.createFromPath(path);
        }
        return customerDrawable;
    }

    /**
     * True when either the message or the image has non-blank text; both null or whitespace gives
     * false.
     */
    public boolean hasSponsorData(){
        if((sponsorMessage==null || sponsorMessage.trim().isEmpty()) && (sponsorImage==null || sponsorImage.trim().isEmpty())){
            return false;
        }
        return true;
    }
    public boolean hasCustomerData(){
        if((customerMessage==null || customerMessage.trim().isEmpty()) && (customerImage==null || customerImage.trim().isEmpty())){
            return false;
        }
        return true;
    }

    /**
     * Writes or deletes the file first, so the drawable below is created from the bytes just
     * written.
     */
    public void updateSponsorImage(Context context){
        handleBase64ImageString(context, sponsorImage, SPONSOR_IMAGE_FILE_NAME);
        if(sponsorImage!=null && !sponsorImage.isEmpty()){
            String path =context.getFilesDir().toString()+ File.separator+SPONSOR_IMAGE_FILE_NAME;
            sponsorDrawable = Drawable.createFromPath(path);
        }
    }
    /**
     * Only stores the file; getCustomerDrawable loads the drawable later.
     */
    public void updateCustomerImage(Context context){
        handleBase64ImageString(context, customerImage,CUSTOMER_IMAGE_FILE_NAME);
    }

    private void handleBase64ImageString(Context context, String base64Img, String fileName) {
        // Write the decoded image to app storage, or delete the stored file when there is no image
        if(base64Img != null && !base64Img.isEmpty()) {
            byte[] data = Base64.decode(base64Img, Base64.DEFAULT);
            // MODE_PRIVATE replaces any earlier file of that name, and try-with-resources closes
            // the stream even when writing fails.
            try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                outputStream.write(data);
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();

                // Write failures are logged and reported to the server rather than thrown, so the
                // caller continues without an updated file.
                Utilities.reportErrorOnServer("Exception Name : "+Utilities.getExceptionName(e)
                        , Arrays.toString(e.getStackTrace()), context);
            }
        } else {
            // Removing the file keeps an image from an earlier reply from lingering in storage.
            context.deleteFile(fileName);
        }
    }
}
