/*
 * Turns a recipient string, a subject string and file paths into one encoded MMS send request. The
 * constructor keeps the addressing and starts an empty PduBody. Each addAttachment call appends
 * one part, with a content type picked from the path's extension and data referenced by URI rather
 * than read here. encode then wraps the body in SendReq headers and has PduComposer produce the
 * bytes, so attachments must be added before encode.
 */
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
 * Builds the encoded MMS send request with one part per attachment, addressed to the first
 * argument, with the second as its subject.
 */
class MmsMessageBuilder {
	private static final String LOG_TAG = "landi_tag_mms";
    /**
     * Next number for a part name; it starts at 1 and only grows, so each new builder numbers its
     * parts from 1 again.
     */
    private int attachmentCounter = 1;
    /**
     * Collects the parts in the order they are added; buildHeaders attaches it to the request.
     */
    private PduBody body;

    private String subject;
    private String recipient;

	private Context context;
	
	public MmsMessageBuilder(Context context, String recipient, String subject) {
		this.context = context;
		this.recipient = recipient;
		this.subject = subject;
		body = new PduBody();
	}

    /**
     * The path string is stored unchanged as the part's data Uri; no file is opened or checked
     * here.
     */
    public void addAttachment(String filepath) {
    	PduPart pdu = new PduPart();
        pdu.setCharset(106);
        // Each part gets a distinct name, numbered from 1 in the order parts are added.
        String cid = "\u9644\u4ef6" + attachmentCounter++;
        pdu.setName(cid.getBytes());
        setContentType(pdu, filepath);
        Uri contentUri = Uri.parse(filepath);
        pdu.setDataUri(contentUri);
        body.addPart(pdu);
    }

    /**
     * Any unlisted or missing extension falls to the last branch, e.g. "photo.png", "readme" or
     * "PIC.JPG" are all sent as image/jpeg.
     */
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
        // A dot at or before the last slash belongs to a directory, e.g. "/a.b/file" has dot 2 and
        // slash 4, so the result is empty; with no dot, -1 never exceeds the slash index, so that
        // is empty too.
        if (dot <= file.lastIndexOf("/")) {
            return "";
        }
        // E.g. "/sdcard/pic.jpeg" gives ".jpeg", and a trailing dot gives just ".".
        String ext = file.substring(dot, file.length());
        return ext;
    }

	/**
	 * Headers are rebuilt on each call, so parts added after one encode appear in the next.
	 */
	public byte[] encode() {
        PduComposer message = new PduComposer(context, buildHeaders());
        return message.make();
	}

	private SendReq buildHeaders() {
		SendReq headers = new SendReq();
		// Only the first parsed value of each is used; an empty or unparsable one leaves that
		// header unset.
		EncodedStringValue[] subjects = EncodedStringValue.extract(subject);
		if (subjects != null && subjects.length > 0) {
			headers.setSubject(subjects[0]);
		}
        EncodedStringValue[] recipients = EncodedStringValue.extract(recipient);
		if (recipients != null && recipients.length > 0) {
			headers.addTo(recipients[0]);
		}
		headers.setBody(body);
		return headers;
	}
}
