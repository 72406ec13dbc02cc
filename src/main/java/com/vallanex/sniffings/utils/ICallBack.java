package com.vallanex.sniffings.utils;

/** A listener handed to BrowHintDialog. */
public interface ICallBack {
}
