/*
 * Renders a centered card for one token dialog: an animated timer, a heading, the dialog message
 * and the action buttons. All inputs are fixed at construction. fontSize and text go to
 * animatedTimer. The DialogData supplies the title, the header resource, the message and whether
 * editing is offered. onEdit and onDelete are wired straight to the buttons, so the caller decides
 * what each press does.
 */
package com.syrovex.authenticator.ui.composables.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import unnamed.DialogData
import unnamed.appFontFamily
import unnamed.buttonBackgroundColor
import unnamed.buttonContentColor
import unnamed.scaledSp

class TokenCardContent(private val fontSize: Float, private val flags: Int, private val state: DialogData, private val onEdit: () -> Unit, private val onDelete: () -> Unit, private val text: String): @Composable () -> Unit{
    @Composable
    override fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            Column(modifier = Modifier.padding(20.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                // The timer gets 24dp above and 16dp below, and fontSize and text are passed
                // through unchanged.
                animatedTimer(Modifier.padding(top = 24.dp, bottom = 16.dp), fontSize, text, 150, 8)
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {
                    // An empty title falls back to the string resource given by the dialog type's
                    // header; any non-empty title is shown as is.
                    Text(text = if (state.title.isEmpty()) { stringResource(id = state.type.header)} else { state.title },
                        style = TextStyle(fontSize = scaledSp(24), fontWeight = FontWeight.Bold, fontFamily = appFontFamily)
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                // The message is set at 14 scaled sp in regular weight, between two 20dp spacers.
                Text(text = state.message,
                    style = TextStyle(fontSize = scaledSp(14), fontWeight = FontWeight.Normal, fontFamily = appFontFamily)
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The buttons are inset 40dp on each side of the card's content width.
                Box(modifier = Modifier.padding(start = 40.dp, top = 0.dp, end = 40.dp, bottom = 0.dp)) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The edit button and the 10dp gap after it appear only when the dialog is
                        // editable; otherwise delete is the only control.
                        if (state.isEditable) {
                            Button(onClick = onEdit,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp),
                                content = EditButtonContent(state))
                            Spacer(modifier = Modifier.height(10.dp))
                        }
                        // The delete button always appears as a pill with 50 percent corner
                        // rounding and the app's shared button colours; DeleteButtonContent
                        // supplies its label for this state.
                        TextButton(onClick = onDelete, modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp),
                            shape = RoundedCornerShape(50),
                            colors = ButtonDefaults.buttonColors(backgroundColor = buttonBackgroundColor, contentColor = buttonContentColor),
                            content = DeleteButtonContent(state))
                    }
                }
            }
        }
    }

}
