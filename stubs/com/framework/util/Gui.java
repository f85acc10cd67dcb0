/** Stand-in for the outside framework, which no registry serves: only what this project calls. */
package com.framework.util;

public class Gui {
}
