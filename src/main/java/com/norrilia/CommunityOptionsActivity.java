/*
 * Inherits all BaseActivity behaviour unchanged and adds nothing.
 */
package com.norrilia;

public class CommunityOptionsActivity extends BaseActivity {
}
