/*
 * Pairs a trainer id with a trainer name, both plain Strings.
 */
package com.torvovo.fittogether.model.appmodels;

import java.io.Serializable;

public class Trainers  implements Serializable{
	
	private String trainerId;
	private String trainerNmae;
	public String getTrainerId() {
		return trainerId;
	}
	public String getTrainerNmae() {
		return trainerNmae;
	}
	public void setTrainerId(String trainerId) {
		this.trainerId = trainerId;
	}
	public void setTrainerNmae(String trainerNmae) {
		this.trainerNmae = trainerNmae;
	}
	/**
	 * Returns the name alone, so string conversion shows only it; null when unset.
	 */
	@Override
	public String toString() {
		return trainerNmae;
	}
	
	

}
