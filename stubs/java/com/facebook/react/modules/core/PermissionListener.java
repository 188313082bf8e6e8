// Stand-in for React Native's PermissionListener: the type a permission request hands its answer to.
package com.facebook.react.modules.core;

public interface PermissionListener {
}
