/*
 * Stand-in for the attachment type of the early Spine runtime (that version is not served by any
 * registry). AttachmentResolver only names it; no member is called.
 */
package com.esotericsoftware.spine;

public abstract class Attachment {
}
