/*
 * Stand-in for the hisun VoIP SDK's text instant message (IMTextMsg); the app uses only its type.
 */
package com.hisun.phone.core.voice.model.im;

public class IMTextMsg extends InstanceMsg {
}
