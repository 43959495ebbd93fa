/*
 * Holds one project's cost record: the rate per unit of time, the estimated time, the profit
 * percentage and the resulting cost, plus the actual time and cost filled in after the project
 * finishes. Only the actual pair and the history id have setters; everything else is fixed at
 * construction. CostActivity recomputes the actual pair in place before saving it.
 */
package com.fentenex.projectprogressandcost;

class Cost {
    /**
     * Neither constructor sets this field, so it stays 0 until setHistory_id is called.
     */
    private int history_id;
    private int _id;
    private int project_id;
    private float cost_per_time;
    private float approximate_time_work;
    private float profit_margin;
    private float cost;
    private float actual_time_work;
    private float actual_cost;

    /**
     * Leaves every field at 0.
     */
    Cost() {
        super();
    }

    Cost(int _id, int project_id, float cost_per_time, float approximate_time_work,
         float profit_margin, float cost, float actual_time_work, float actual_cost) {
        this._id = _id;
        this.project_id = project_id;
        this.cost_per_time = cost_per_time;
        this.approximate_time_work = approximate_time_work;
        this.profit_margin = profit_margin;
        this.cost = cost;
        this.actual_time_work = actual_time_work;
        this.actual_cost = actual_cost;
    }
    int get_id() {
        return _id;
    }

    int getProject_id() {
        return project_id;
    }

    float getCost_per_time() {
        return cost_per_time;
    }

    float getApproximate_time_work() {
        return approximate_time_work;
    }

    float getProfit_margin() {
        return profit_margin;
    }

    float getCost() {
        return cost;
    }

    public void setActual_time_work(float actual_time_work) {
        this.actual_time_work = actual_time_work;
    }

    public void setActual_cost(float actual_cost) {
        this.actual_cost = actual_cost;
    }

    float getActual_time_work() {
        return actual_time_work;
    }

    float getActual_cost() {
        return actual_cost;
    }

    int getHistory_id() {
        return history_id;
    }

    public void setHistory_id(int history_id) {
        this.history_id = history_id;
    }
}
