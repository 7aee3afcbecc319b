package com.jalrarix.core.bean;

import java.io.Serializable;

/** Base of the JSON beans; serializable so they can travel in Intents. */
public abstract class BaseBean implements Serializable {
}
