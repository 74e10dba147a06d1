package com.zenvetia.recognize;

/**
 * The parameters of one RecognizeTransfer request.
 */
public class RecognizeTransferParameter {
}
