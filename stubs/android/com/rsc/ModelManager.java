/* Stand-in for the handwriting-signature SDK (com.rsc), which cannot be had here; written from its callers only. */
package com.rsc;

/**
 * Stand-in for the handwriting-signature SDK's template manager (written from its caller
 * CustomSignActivity): the template update always succeeds.
 */
public class ModelManager {

	/**
	 * Updates the signing templates named in updateXml; answers an XML with RET_CODE ("0" = ok)
	 * and FAIL_INFO.
	 */
	public String updateModel(String updateXml) {
		return "<RET_CODE>0</RET_CODE><FAIL_INFO></FAIL_INFO>";
	}
}
