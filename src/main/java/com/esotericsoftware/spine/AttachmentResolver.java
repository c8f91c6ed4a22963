/*
 * Single-method callback that receives an Attachment for its implementor to resolve.
 */
package com.esotericsoftware.spine;

public interface AttachmentResolver {

	public void resolve(Attachment attachment);

}
