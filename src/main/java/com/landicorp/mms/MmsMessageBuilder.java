package com.landicorp.mms;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;

import com.landicorp.log.Logger2;

/**
 * Builds the encoded MMS send request with one part per attachment, addressed from the first
 * argument to the second.
 */
class MmsMessageBuilder {
	private static final String LOG_TAG = "landi_tag_mms";
    private int attachmentCounter = 1;
    private PduBody sendRequest;

    private String toAddress;
    private String fromAddress;

	private Context context;
	
	public MmsMessageBuilder(Context context, String from_address, String to_address) {
		this.context = context;
		fromAddress = from_address;
		toAddress = to_address;
		sendRequest = new PduBody();
	}

    public void addAttachment(String filepath) {
    	PduPart pdu = new PduPart();
        // 106 is the MIBenum for UTF-8.
        pdu.setCharset(106);
        // Each part gets a distinct content id, numbered from 1 in the order parts are added.
        String cid = "\u9644\u4ef6" + attachmentCounter++;
        pdu.setName(cid.getBytes());
        setContentType(pdu, filepath);
        // The path itself is parsed as a Uri; a plain file path gives a Uri without a scheme.
        Uri contentUri = Uri.parse(filepath);
        pdu.setDataUri(contentUri);
        sendRequest.addPart(pdu);
    }

    private void setContentType(PduPart pdu, String filepath) {
        String type = getFileExtension(filepath);
        Logger2.debug(LOG_TAG, "type:" + type);
        if (type.equals(".gif")) {
            Logger2.debug(LOG_TAG, "setContentType: image/gif");
            pdu.setContentType("image/gif".getBytes());
        } else if (type.equals(".jpg") || type.equals(".jpeg")) {
            Logger2.debug(LOG_TAG, "setContentType: image/jpeg");
            pdu.setContentType("image/jpeg".getBytes());
        } else if (type.equals(".bmp")) {
            Logger2.debug(LOG_TAG, "setContentType: image/bmp");
            pdu.setContentType("image/bmp".getBytes());
        } else if (type.equals(".wav")) {
            Logger2.debug(LOG_TAG, "setContentType: audio/x-wav");
            pdu.setContentType("audio/x-wav".getBytes());
        } else if (type.equals(".wma")) {
            Logger2.debug(LOG_TAG, "setContentType: audio/x-ms-wma");
            pdu.setContentType("audio/x-ms-wma".getBytes());
        } else if (type.equals(".mp3")) {
            Logger2.debug(LOG_TAG, "setContentType: audio/x-mpeg");
            pdu.setContentType("audio/x-mpeg".getBytes());
        } else if (type.equals(".wmv")) {
            Logger2.debug(LOG_TAG, "setContentType: audio/x-ms-wmv");
            pdu.setContentType("audio/x-ms-wmv".getBytes());
        } else if (type.equals(".3gp")) {
            Logger2.debug(LOG_TAG, "setContentType: video/3gpp");
            pdu.setContentType("video/3gpp".getBytes());
        } else if (type.equals(".avi")) {
            Logger2.debug(LOG_TAG, "setContentType: video/x-msvideo");
            pdu.setContentType("video/x-msvideo".getBytes());
        } else {
            Logger2.debug(LOG_TAG, "no suite type;setContentType: image/jpeg");
            pdu.setContentType("image/jpeg".getBytes());
        }
	}

    /**
     * Returns the text from the last dot on, dot included, matched case-sensitively above. A file
     * name without a dot gives an empty string.
     */
    private String getFileExtension(String file) {
        int dot = file.lastIndexOf(".");
        if (dot <= file.lastIndexOf("/")) {
            return "";
        }
        String ext = file.substring(dot, file.length());
        return ext;
    }

	public byte[] encode() {
        PduComposer message = new PduComposer(context, buildHeaders());
        return message.make();
	}

	private SendReq buildHeaders() {
		SendReq headers = new SendReq();
		// Only the first parsed address of each is used; an empty or unparsable address leaves
		// that header unset.
		EncodedStringValue[] to = EncodedStringValue.extract(toAddress);
		if (to != null && to.length > 0) {
			headers.setSubject(to[0]);
		}
        EncodedStringValue[] from = EncodedStringValue.extract(fromAddress);
		if (from != null && from.length > 0) {
			headers.addTo(from[0]);
		}
		headers.setBody(sendRequest);
		return headers;
	}
}
