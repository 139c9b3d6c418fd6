/*
 * Stand-in for the hisun VoIP SDK's instant message base type (InstanceMsg).
 */
package com.hisun.phone.core.voice.model.im;

public class InstanceMsg {
}
