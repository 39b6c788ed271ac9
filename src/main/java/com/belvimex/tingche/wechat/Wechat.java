/*
 * Declares an empty class with no fields or methods.
 */
package com.belvimex.tingche.wechat;

public class Wechat {
}
