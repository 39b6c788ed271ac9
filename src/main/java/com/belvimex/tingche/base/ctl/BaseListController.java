/*
 * Abstract base that adds no members to BaseViewController.
 */
package com.belvimex.tingche.base.ctl;

public abstract class BaseListController extends BaseViewController {
}
