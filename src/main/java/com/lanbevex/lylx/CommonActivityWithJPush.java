package com.lanbevex.lylx;

/**
 * The engine's activity base with push; the push service is not part of this app, so it adds nothing.
 */
public class CommonActivityWithJPush extends CommonBaseActivity
{
}
