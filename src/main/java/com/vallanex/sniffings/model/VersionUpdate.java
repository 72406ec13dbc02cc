package com.vallanex.sniffings.model;

/** One entry of the stored update list (SP "update_data"). */
public class VersionUpdate {
}
