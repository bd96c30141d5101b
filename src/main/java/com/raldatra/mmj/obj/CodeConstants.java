/*
 * Holds the placeholder words a top-up template is searched for, the four template types that say
 * which placeholders appear, and the three tap behaviours stored as a code's action.
 */
package com.raldatra.mmj.obj;

/**
 * Placeholders of a top-up template, the template types that AppActions.detectCodeType gives, and
 * the code types (CodeObj's action) that decide what a tap does.
 */
public class CodeConstants {

    public static final String CODE_TAG = "code_no";
    public static final String RECEIVE_TAG = "rec_no";
    public static final String AMOUNT_TAG = "am";

    public static final int CODE_RECEIVE = 1;
    public static final int AMOUNT_RECEIVE = 2;
    public static final int CODE_ONLY = 3;
    public static final int RECEIVE_ONLY = 4;

    public static final int TYPE_DIRECT = 1;
    public static final int TYPE_SUB_CODES = 2;
    public static final int TYPE_USER_INPUT = 3;
}
