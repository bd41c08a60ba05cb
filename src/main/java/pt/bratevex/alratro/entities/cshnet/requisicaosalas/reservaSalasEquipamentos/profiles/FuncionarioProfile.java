/*
 * Defines the workflow's "Funcionário" profile and a static helper that the student and teacher
 * profiles also call. The helper copies an Individuo's id, full name and institutional email into
 * a WorkflowProfileInstanceInfo. For this profile, the person shown is the employee behind the
 * reservation's CdFuncVald link. Unlike the other two profiles, the access check accepts any user
 * whose preferences mark them as an employee, as long as a reservation is present. Exceptions in
 * the instance methods are caught, printed and replaced with null or false.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.reservaSalasEquipamentos.profiles;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.definition.AbstractProfileDefinition;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowProfileInstanceInfo;
import pt.bratevex.alratro.model.data.alratro.Individuo;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;
import pt.bratevex.alratro.users.preferences.NetpaUserPreferences;
import pt.bratevex.utils.common.IBeanAttributes;

public class FuncionarioProfile extends AbstractProfileDefinition
{
	public FuncionarioProfile()
	{
		super("Funcionário", null, FuncionarioProfile.class.getSimpleName(), null);
	}

	
	/**
	 * Null in gives null out. The instance ID is the individual's id as a string, and hasUser is
	 * always set to true. A null id throws NullPointerException here, because this method has no
	 * try; each caller shown catches it.
	 */
	public static WorkflowProfileInstanceInfo getProfileInstanceInfo(ProfileDefinition profile, Individuo individuo)
	{
		if (individuo != null)
		{
			WorkflowProfileInstanceInfo<?> profileInstance = new WorkflowProfileInstanceInfo(profile);
			
			profileInstance.setBusinessProfileInstanceID(individuo.getIdIndividuo().toString());
			profileInstance.setBusinessProfileInstanceName(individuo.getNameCompleto());
			profileInstance.setEmail(individuo.getEmailInst());
			profileInstance.setHasUser(true);
			
			return profileInstance;
		}
		
		return null;
	}
	
	
	/**
	 * Returns the employee code only for users flagged as employees, and null otherwise or on
	 * error.
	 */
	@Override
	public String getBusinessID(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext, ProfileDefinition profile)
	{
		try
		{
			NetpaPreferences netpaUserPreferences = NetpaUserPreferences.getUserPreferences(workflowContext.getContext());
			if (netpaUserPreferences != null && netpaUserPreferences.isFuncionario())
				return netpaUserPreferences.getCodeFuncionario();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Shows the employee linked through CdFuncVald and returns null when the reservation or that
	 * link is missing.
	 */
	@Override
	public WorkflowProfileInstanceInfo<? extends IBeanAttributes> getInstanceInfo(WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext, ProfileDefinition profile)
	{
		WorkflowProfileInstanceInfo<?> result = null;
		
		
		try 
		{
			ReservaSalas reservaSalas  = (ReservaSalas) workflowAPIInstance.getBusinessObject();
			
			if (reservaSalas != null && reservaSalas.getFuncionariosByCdFuncVald() != null)
				result = getProfileInstanceInfo(profile, reservaSalas.getFuncionariosByCdFuncVald().getIndividuo());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return (WorkflowProfileInstanceInfo<? extends IBeanAttributes>) result;
	}

	/**
	 * Holds zero or one element, according to whether getInstanceInfo found an instance.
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
	 * No field of the reservation is compared with the user here: any user flagged as an employee
	 * passes once the business object is a non-null ReservaSalas.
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
				if (netpaUserPreferences != null && netpaUserPreferences.isFuncionario())
					result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}
