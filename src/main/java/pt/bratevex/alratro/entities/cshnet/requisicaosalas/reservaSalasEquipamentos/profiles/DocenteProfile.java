/*
 * Ties the workflow's "Docente" profile to a room reservation. The logged-in teacher's employee
 * code, read from the context preferences, is the business ID and is checked against the employee
 * recorded on the reservation through the CdFuncRegt link. That same employee's Individuo, passed
 * to FuncionarioProfile's shared helper, produces the instance info. The list method wraps that
 * one instance. Exceptions are caught, printed and turned into null, an empty list or false.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.profiles;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.definition.AbstractProfileDefinition;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowProfileInstanceInfo;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.utils.common.IBeanAttributes;

public class DocenteProfile extends AbstractProfileDefinition
{
	public DocenteProfile()
	{
		super("Docente", null, DocenteProfile.class.getSimpleName(), null);
	}

	@Override
	public String getBusinessID(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext, ProfileDefinition profile)
	{
		try
		{
			NetpaPreferences netpaUserPreferences = NetpaUserPreferences.getUserPreferences(workflowContext.getContext());
			if (netpaUserPreferences != null && netpaUserPreferences.isDocente())
				return netpaUserPreferences.getCodeFuncionario();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads the employee behind the reservation's CdFuncRegt link; without a reservation or that
	 * employee the result stays null.
	 */
	@Override
	public WorkflowProfileInstanceInfo<? extends IBeanAttributes> getInstanceInfo(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext, ProfileDefinition profile)
	{
		WorkflowProfileInstanceInfo<?> result = null;
		
		
		try 
		{
			ReservaSalas reservaSalas  = (ReservaSalas) workflowAPIInstance.getBusinessObject();
			
			if (reservaSalas != null && reservaSalas.getFuncionariosByCdFuncRegt() != null)
				result = FuncionarioProfile.getProfileInstanceInfo(profile, reservaSalas.getFuncionariosByCdFuncRegt().getIndividuo());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return (WorkflowProfileInstanceInfo<? extends IBeanAttributes>) result;
	}

	/**
	 * Either empty or holding the single instance from getInstanceInfo.
	 */
	@Override
	public List<WorkflowProfileInstanceInfo<?>> getInstancesInfo(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext, ProfileDefinition profile)
	{
		List<WorkflowProfileInstanceInfo<?>> results = new ArrayList<>();

		WorkflowProfileInstanceInfo<?> instance = getInstanceInfo(workflowAPIInstance, workflowContext, profile);

		if (instance != null)
			results.add(instance);

		return results;
	}

	/**
	 * The user's employee code string must equal the reservation's CdFuncRegt id rendered with
	 * toString, so "57" matches an id of 57. A teacher whose preferences carry no employee code
	 * throws inside the try and is refused.
	 */
	@Override
	public boolean validateProfile(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowExecutionContext)
	{
		boolean result = false;
		try
		{
			NetpaPreferences netpaUserPreferences = NetpaUserPreferences.getUserPreferences(workflowExecutionContext.getContext());
			ReservaSalas reservaSalas = (ReservaSalas)workflowAPIInstance.getBusinessObject();
			if (reservaSalas != null)
				if (netpaUserPreferences != null && netpaUserPreferences.isDocente())
					if(reservaSalas.getFuncionariosByCdFuncRegtId()!= null)
						result = netpaUserPreferences.getCodeFuncionario().equals(reservaSalas.getFuncionariosByCdFuncRegtId().toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
