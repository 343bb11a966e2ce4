/*
 * Reports whether the query worked, and the linked account type codes.
 */
package com.elvano.sdk.gtarcade.callback;

import java.util.List;

public interface LinkStatusCallback {
	void onLinkStatus(boolean success, List<Integer> linkedTypes);
}
