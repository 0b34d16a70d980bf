/*
 * Top-level body returned by EiosApi.zachBook; its data field may be null.
 */
package ru.fennelor.mobile.data.model

data class ZachBookEnvelope(val data: ZachBookData?)
