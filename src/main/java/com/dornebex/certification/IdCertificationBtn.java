/*
 * Told by the real-name form whether certification succeeded or was closed.
 */
package com.dornebex.certification;

public interface IdCertificationBtn {
	void onSuccess();

	void onCancelClick();
}
