package com.garrilix.common.dialog

import android.app.AlertDialog
import android.content.Context

/** The big-amount verify dialog: shows the view given with setView. */
class VerifyDialog(context: Context?, cancelable: Boolean) : AlertDialog(context, cancelable, null)
