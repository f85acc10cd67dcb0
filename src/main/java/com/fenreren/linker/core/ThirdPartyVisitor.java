package com.fenreren.linker.core;

import com.fenreren.linker.thirdparty.ThirdPartySupport;

public interface ThirdPartyVisitor {

	/** Returns true to stop the walk. */
	boolean visit(ThirdPartySupport support);
}
