package com.talteza.chebao.customer.model;

/**
 * One model year of a volume: the model it picks and the name shown.
 */
public class CarModelYear {
    private long modelId;
    private String modelName;
    private String name;

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
