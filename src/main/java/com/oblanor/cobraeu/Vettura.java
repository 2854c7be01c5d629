package com.oblanor.cobraeu;

import java.util.ArrayList;
import java.util.List;

/**
 * A car of the user's contracts, keyed by plate in the client's car list. The tasks append its
 * recorded positions and replace its last position.
 */
public class Vettura {

	private String targa;
	private String marca;
	private String modello;
	// id del dispositivo (impianto) installato sulla vettura
	private String impianto;

	private Posizione lastPosition = null;
	private List<Posizione> lastPositions = new ArrayList<Posizione>();

	public Vettura(String targa, String marca, String modello, String impianto) {
		this.targa = targa;
		this.marca = marca;
		this.modello = modello;
		this.impianto = impianto;
	}

	public String getTarga() {
		return targa;
	}

	public String getImpianto() {
		return impianto;
	}

	public Posizione getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(Posizione lastPosition) {
		this.lastPosition = lastPosition;
	}

	public List<Posizione> getLastPositions() {
		return lastPositions;
	}
}
