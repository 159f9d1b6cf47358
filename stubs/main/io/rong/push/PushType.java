// Stand-in for RongCloud push's PushType (io.rong.push): the channel a push came through; here only
// the stand-in service's own.
package io.rong.push;

public enum PushType {
    DEFAULT
}
