package com.ixvivel.android.common.multitype;

import java.util.ArrayList;

/**
 * The rows of a ComboAdapter: any objects whose classes are registered with it.
 */
public class Items extends ArrayList<Object> {
}
